/*
 * Single-method callback that reports download progress as one int value.
 */
package com.iflytek.AppUpdate;

/**
 * Description: 下载进度回调(百分比)
 */
public interface ProgressListener {
    public void onProgress(int progress);
}
