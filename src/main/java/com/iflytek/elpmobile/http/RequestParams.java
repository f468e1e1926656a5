/*
 * Subclass of android-async-http's RequestParams that keeps its three constructors and exposes its
 * string parameter map.
 */
package com.iflytek.elpmobile.http;

import java.util.Map;

/**
 * 请求参数：键值（及文件）由android-async-http发送
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}

	public RequestParams(Map<String, String> source) {
		super(source);
	}

	public RequestParams(String key, String value) {
		super(key, value);
	}

	/**
	 * 普通（字符串）参数表，可读可改
	 */
	public Map<String, String> getUrlParams() {
		// Returns the inherited map itself, so edits change what the request will send.
		return urlParams;
	}
}
