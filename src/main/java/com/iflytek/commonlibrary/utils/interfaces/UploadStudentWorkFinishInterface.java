/*
 * Callback that receives one integer type when an upload finishes.
 */
package com.iflytek.commonlibrary.utils.interfaces;

public interface UploadStudentWorkFinishInterface {
    void uploadFinish(int type);
}
