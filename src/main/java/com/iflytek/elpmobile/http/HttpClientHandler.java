/*
 * Sends one HTTP request per call through a lazily created singleton: sendRequestUrl builds a
 * fresh inner HttpHandler, attaches the caller's HttpCallBack, and passes the parameters to that
 * handler's own HttpDataHelper. The helper calls back into the handler as its IAsyncCallback. On
 * success the handler reads the text held by the helper and passes it to success; on failure it
 * passes the response body to fail.
 */
package com.iflytek.elpmobile.http;

import com.iflytek.elpmobile.utils.asynhttp.IAsyncCallback;

public class HttpClientHandler {
	
	private static HttpClientHandler mInstance = null;

	private void request(String url, RequestParams param, HttpCallBack callback) {
		// A new handler, and so a new helper, per request keeps each callback paired with its own
		// response data.
		HttpHandler handler = new HttpHandler();
		handler.setHttpCallBackListenner(callback);
		handler.request(param, url);
	}

	public void sendRequestUrl(RequestParams params, String url, HttpCallBack callback) {
		this.request(url, params, callback);
	}

	public class HttpHandler implements IAsyncCallback {
		
		private HttpDataHelper mHelper = null;
		private String mResult = "";
		private HttpCallBack mCallBack = null;
		
		public HttpHandler() {
			mHelper = new HttpDataHelper();
			mHelper.setIAsyncCallback(this);
		}

		public void setHttpCallBackListenner(HttpCallBack callBack) {
			this.mCallBack = callBack;
		}

		public void request(String content, String url) {
			mHelper.request(url, content);
		}
		
		public void request(RequestParams params, String url) {
			mHelper.request(url, params);
		}

		@Override
		public void onSuccess(String url) {
			// The result is whatever text the helper's parser hook last stored, or an empty string
			// if it stored none.
			mResult = mHelper.getData();
			if (null != mCallBack) {
				mCallBack.success(mResult);
			}
		}

		@Override
		public void onFailure(String url, int statusCode, String responseBody) {
			if (null != mCallBack) {
				mCallBack.fail(responseBody);
			}
		}
	}

	public interface HttpCallBack {
		public void success(String result);

		public void fail(String char_result);
	}
	
	public static HttpClientHandler getInstance() {
		if (mInstance == null) {
			mInstance = new HttpClientHandler();
		}
		return mInstance;
	}

}
