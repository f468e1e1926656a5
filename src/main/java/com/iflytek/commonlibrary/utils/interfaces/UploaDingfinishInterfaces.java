/*
 * Callback that receives a single boolean flag named as an uploading state.
 */
package com.iflytek.commonlibrary.utils.interfaces;

public interface UploaDingfinishInterfaces {
    void setIsUpLoading(boolean islaoding);
}
