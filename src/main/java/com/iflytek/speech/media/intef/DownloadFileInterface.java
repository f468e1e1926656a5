/*
 * Callback receiving a downloaded audio file's path or a failure description.
 */
package com.iflytek.speech.media.intef;

/**
 * 音频文件下载结果回调
 */
public interface DownloadFileInterface {
	void onSuccess(String filePath);

	void onFailure(String des);
}
