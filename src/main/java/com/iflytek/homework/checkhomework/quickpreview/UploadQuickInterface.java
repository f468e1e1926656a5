/*
 * Declares a check for whether the remark with a given id has finished uploading, and a setter
 * taking an UploadQuickInfo.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import com.iflytek.homework.model.UploadQuickInfo;

public interface UploadQuickInterface {
    boolean checkQuickCorrectRemarkIsUploadFinished(String remarkId);
    void setQuickInfo(UploadQuickInfo uploadQuickInfo);
}
