/*
 * Event posted on the event bus after a downloaded APK matched its expected MD5, carrying that
 * release's update info.
 */
package com.iflytek.commonlibrary.module.update.events;

import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;

/**
 * <p>Description:  apk文件下载并校验完成的事件通知</p>
 */
public class UpgradeApkDownloadSuccessEvent {
    /**
     * 升级包信息
     */
    public CheckUpdateModel.DataBean mUpdateInfo;

    public UpgradeApkDownloadSuccessEvent(CheckUpdateModel.DataBean updateInfo) {
        mUpdateInfo = updateInfo;
    }
}
