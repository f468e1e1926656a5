package com.iflytek.commonlibrary.interfaces;

import java.util.List;

/**
 * 批量文件上传监听接口
 */
public interface OSSUploadListener {

    /**
     * 上传成功监听
     */
    void onSuccess(List<String> successList);

    /**
     * 上传失败
     */
    void onFail();

    /**
     * 上传进度监听
     *
     * @param progress 上传百分比
     */
    void onProcess(int progress);
}
