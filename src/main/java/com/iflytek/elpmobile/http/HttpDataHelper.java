/*
 * Issues one asynchronous HTTP call and keeps the parsed response text for its callback. The
 * response handler receives this helper as its string parser, so onParse stores the text in mData.
 * The main-looper HttpHandler carries the IAsyncCallback that reports completion.
 * setIAsyncCallback has to come before request, because createHandler copies the callback at that
 * moment. The string overload first turns JSON text into a parameter map.
 */
package com.iflytek.elpmobile.http;

import com.iflytek.elpmobile.utils.JSONUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.asynhttp.HttpHandler;
import com.iflytek.elpmobile.utils.asynhttp.IAsyncCallback;
import com.iflytek.elpmobile.utils.asynhttp.MyStrHttpResponseHandler;

import java.util.Map;

public class HttpDataHelper implements MyStrHttpResponseHandler.IStringParser{
	
	
	private String mData = "";
	private HttpHandler mHttpHandler = null;
	private IAsyncCallback mCallback = null;
	
	public void setIAsyncCallback(IAsyncCallback callback) {
		mCallback = callback;
	}

	public void request(String url, String content) {
		// Because a RequestParams is always built here, this overload always sends a POST.
		Map<String, String> map = JSONUtils.ParseJson(content);
		RequestParams params = new RequestParams(map);
		createHandler();
		httpAction(mHttpHandler, url, params);
	}
	
	public void request(String url, RequestParams params) {
		createHandler();
		httpAction(mHttpHandler, url, params);
	}

	private void createHandler() {
		mHttpHandler = new HttpHandler(NetworkUtils.getApplicationContext()
				.getMainLooper());
		// The callback is copied now, so replacing it after request has no effect on a call
		// already sent.
		mHttpHandler.setCallback(mCallback);
	}

	
	public void httpAction(HttpHandler handler, String url, RequestParams params) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		// When the handler refuses the client, this method sends nothing.
		if (!handler.setHttpClient(mClient)) {
			return;
		} else {
			MyStrHttpResponseHandler resp = new MyStrHttpResponseHandler(url,
					handler);
			resp.setParser(this);
			mClient.getHttpClient()
					.getParams()
					.setParameter(
							"http.protocol.allow-circular-redirects",
							true);
			// For example, request(url, (RequestParams) null) ends in a GET with no parameters,
			// and any non-null params end in a POST.
			if (null == params) {
				mClient.get(url, null, resp);
			} else {
				mClient.post(url, params, resp);
			}
			return;
		}
	}

	@Override
	public void onParse(MyStrHttpResponseHandler h, String data) {
		mData = data;
	}
	
	public String getData() {
		return mData;
	}
}
