package com.iflytek.speech.media.intef;

import com.iflytek.speech.media.model.UploadFileInfos;

/**
 * 文件上传任务回调
 */
public interface UploadFileInerface {
	/**
	 * 开始上传一个文件
	 */
	void start(UploadFileInfos info, String url, String params);

	/**
	 * 任务中的文件全部上传成功
	 */
	void onSuccess();
}
