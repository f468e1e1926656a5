package com.iflytek.commonlibrary.interfaces;

/**
 * 文件上传监听接口
 */
public interface OSSUploadWithProgressListener {

    /**
     * 上传成功监听
     */
    void onSuccess(String url);

    /**
     * 上传失败
     */
    void onFail();

    /**
     * 上传进度监听
     */
    void onProcess(long need, long now);
}
