/*
 * Abstract fragment base that registers itself with the AppModule singleton from onCreate until
 * onDestroy and adds back-navigation and view-lookup helpers; subclasses must implement initView.
 */
package com.iflytek.homework.modules.common;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements IMsgHandler,View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the fragment's life and is undone in onDestroy.
        AppModule.instace().RegisterShell(this);
    }

    @Override
    public void onDestroy() {
        AppModule.instace().UnRegisterShell(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 点击后退按钮
     */
    public void clickBack() {
        if(getFragmentManager()==null){
            // 尝试通知壳页面
            AppModule.instace().broadcast(getActivity(), 272, null);
        }else{
            // One remaining entry means this is the last step, so the host activity finishes; a
            // count of 0 also reaches popBackStack.
            if(1==getFragmentManager().getBackStackEntryCount()){
                getActivity().finish();
            }else{
                getFragmentManager().popBackStack();
            }

        }
    }

    /**
     * view的初始化
     */
    public abstract void initView();

    /**
     * 快捷获取findviewbyid
     *
     * @return
     */
    public View findViewById(int resid) {
        // Searches the host activity's whole hierarchy, so it can return views outside this
        // fragment.
        return getActivity().findViewById(resid);
    }

    public void setOnClickListener(int id,View.OnClickListener l){
        // Needs the fragment's view to exist (after onCreateView); unknown ids are ignored.
        View v = getView().findViewById(id);
        if(v!=null){
            v.setOnClickListener(l);
        }
    }

}
