/*
 * Subclass of the android-async-http client that adds nothing beyond a no-argument constructor.
 */
package com.iflytek.elpmobile.http;

/**
 * 异步http客户端（android-async-http）
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		super();
	}
}
