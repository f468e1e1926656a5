/*
 * A Handler on a caller-chosen Looper that relays request outcomes to one IAsyncCallback. The
 * notify methods may be called from any thread, and the callback runs on the looper's thread. It
 * also records the single AsyncHttpClient it serves.
 */
package com.iflytek.elpmobile.utils.asynhttp;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.elpmobile.http.AsyncHttpClient;

/**
 * 在指定Looper上把请求结果交给IAsyncCallback；一个处理器只绑定一个http客户端
 */
public class HttpHandler extends Handler {

	private IAsyncCallback mCallback = null;

	private AsyncHttpClient mHttpClient = null;

	public HttpHandler(Looper looper) {
		super(looper);
	}

	public void setCallback(IAsyncCallback callback) {
		mCallback = callback;
	}

	public IAsyncCallback getCallback() {
		return mCallback;
	}

	/**
	 * 绑定客户端；已绑定其他客户端时返回false
	 */
	public boolean setHttpClient(AsyncHttpClient client) {
		// Binding the same client again returns true; null or a different client is refused
		// without any change.
		if (client == null || (mHttpClient != null && mHttpClient != client)) {
			return false;
		}
		mHttpClient = client;
		return true;
	}

	public AsyncHttpClient getHttpClient() {
		return mHttpClient;
	}

	public void notifySuccess(final String url) {
		post(new Runnable() {
			@Override
			public void run() {
				// The callback is read when the message runs, not when it is posted, so a callback
				// set in between receives it; with none set, the result is dropped.
				if (mCallback != null) {
					mCallback.onSuccess(url);
				}
			}
		});
	}

	public void notifyFailure(final String url, final int statusCode, final String responseBody) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onFailure(url, statusCode, responseBody);
				}
			}
		});
	}
}
