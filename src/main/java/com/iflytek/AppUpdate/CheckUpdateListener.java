package com.iflytek.AppUpdate;

/**
 * Description: 检查更新结果回调
 */
public interface CheckUpdateListener {
    /**
     * @param isUpdate 是否有新版本
     */
    public void onManualUpdate(boolean isUpdate);
}
