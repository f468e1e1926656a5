/*
 * Base class whose subclasses supply addUpdate and removeUpdate; it stores one add callback and
 * one remove callback behind plain accessors. Each callback reports a state code and a message.
 * The class never calls either callback itself, so invoking them is left to subclasses or callers.
 */
package com.iflytek.AppUpdate;

/**
 * Description: 下载文件之前需要添加或移除文件监听的抽象类,需要在需要功能实现的地方实现
 * 
 */
public abstract class UpdateCheckBeforeDownloadListener {
    
    private AddUpdateCallback addUpdateCallback;
    private RemoveUpdateCallback removeUpdateCallback;
    
    public abstract void addUpdate();

    public abstract void removeUpdate();
  
    public void setAddUpdateCallback(AddUpdateCallback addUpdateCallback){
        this.addUpdateCallback = addUpdateCallback;
    }
    
    public AddUpdateCallback getAddUpdateCallback(){
        return addUpdateCallback;
    }
    
    public RemoveUpdateCallback getRemoveUpdateCallback(){
        return removeUpdateCallback;
    }

    public void setRemoveUpdateCallback(RemoveUpdateCallback removeUpdateCallback){
        this.removeUpdateCallback = removeUpdateCallback;
    }
    
    public interface AddUpdateCallback{
        void onAddUpdateCallback(int stateCode, String message);
    }

    public interface RemoveUpdateCallback{
        void onRemoveUpdateCallback(int stateCode, String message);
    }
}
