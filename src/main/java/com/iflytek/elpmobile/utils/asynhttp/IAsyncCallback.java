/*
 * Receives the URL of a finished request and, on failure, the status code and body text.
 */
package com.iflytek.elpmobile.utils.asynhttp;

/**
 * 异步请求结果回调
 */
public interface IAsyncCallback {
	void onSuccess(String url);

	void onFailure(String url, int statusCode, String responseBody);
}
