/*
 * A response handler built on the HttpHandler's looper. On success, the UTF-8 body goes to the
 * optional IStringParser, and then notifySuccess is posted, so parsing finishes before the
 * IAsyncCallback hears of success. On failure, the body goes to notifyFailure, or the error
 * message when the body is empty.
 */
package com.iflytek.elpmobile.utils.asynhttp;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * 把响应体按UTF-8解成字符串，先交给解析者，再通过HttpHandler通知结果
 */
public class MyStrHttpResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * 响应字符串的解析者
	 */
	public interface IStringParser {
		void onParse(MyStrHttpResponseHandler h, String data);
	}

	private final String mUrl;

	private final HttpHandler mHandler;

	private IStringParser mParser = null;

	public MyStrHttpResponseHandler(String url, HttpHandler handler) {
		super(handler.getLooper());
		mUrl = url;
		mHandler = handler;
	}

	public void setParser(IStringParser parser) {
		mParser = parser;
	}

	public String getUrl() {
		return mUrl;
	}

	private static String toString(byte[] body) {
		// A null body becomes "", so onFailure always has a string whose length it can test.
		if (body == null) {
			return "";
		}
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset if UTF-8 is rejected.
			return new String(body);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (mParser != null) {
			mParser.onParse(this, toString(responseBody));
		}
		mHandler.notifySuccess(mUrl);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		String body = toString(responseBody);
		// With no body text, the throwable's message is sent instead, turned into "null" if the
		// message is absent.
		if (body.length() == 0 && error != null) {
			body = String.valueOf(error.getMessage());
		}
		mHandler.notifyFailure(mUrl, statusCode, body);
	}
}
