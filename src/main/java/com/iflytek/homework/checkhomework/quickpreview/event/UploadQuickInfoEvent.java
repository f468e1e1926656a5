/*
 * Pairs an UploadQuickInfo object with a success flag. Both are fixed in the constructor and only
 * read through getters, so a receiver learns which upload the event is about and whether it
 * succeeded, with no way to alter either value.
 */
package com.iflytek.homework.checkhomework.quickpreview.event;

import com.iflytek.homework.model.UploadQuickInfo;

/**
 * 作业上传结果事件
 *
 */
public class UploadQuickInfoEvent {
    /** 快速预览上传的对象 */
    private UploadQuickInfo mUploadQuickInfo;
    /** 是否成功 */
    private boolean mIsSuccess;

    /**
     * 作业上传结果事件
     *
     * @param uploadQuickinfo
     *            快速预览上传的对象
     * @param isSuccess
     *            是否成功
     */
    public UploadQuickInfoEvent(UploadQuickInfo uploadQuickinfo, boolean isSuccess) {
        mUploadQuickInfo = uploadQuickinfo;
        mIsSuccess = isSuccess;
    }

    /**
     * 获取快速预览上传的对象
     */
    public UploadQuickInfo getUploadQuickInfo() {
        return mUploadQuickInfo;
    }

    /**
     * 获取是否成功
     */
    public boolean isSuccess() {
        return mIsSuccess;
    }
}
