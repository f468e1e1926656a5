/*
 * Gives one shared HTTP helper built on AsyncHttpClient, created on the first getInstance call.
 * Every post and get first calls getClient, which replaces the held AsyncHttpClient with a new one
 * using 10 s connect, 25 s overall and 15 s response timeouts, then sends the request on it.
 * cancelAllRequest works on whichever client is held at that moment.
 */
package com.iflytek.speech.api;

import android.content.Context;

import com.iflytek.speech.director.XAudioApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ApiHttpClient {
	private AsyncHttpClient _client = new AsyncHttpClient();
	private static ApiHttpClient _instance;

	private Context _context;

	/**
	 * No locking is used, so the first call should come from a single thread; the constructor
	 * reads XAudioApplication's instance, which must already exist by then.
	 */
	public static ApiHttpClient getInstance() {
		if (null == _instance) {
			_instance = new ApiHttpClient();

		}
		return _instance;
	}
	
	private ApiHttpClient() {
		_client.setConnectTimeout(10 * 1000);
		_client.setTimeout(25 * 1000);
		_client.setResponseTimeout(15 * 1000);
		_context = XAudioApplication.getInstance().getApplicationContext();
	}

	/**
	 * Each call builds a fresh client, so a client passed to setClient is kept only until the next
	 * request.
	 */
	public AsyncHttpClient getClient() {
		_client = new AsyncHttpClient();
		_client.setConnectTimeout(10 * 1000);
		_client.setTimeout(25 * 1000);
		_client.setResponseTimeout(15 * 1000);
		return _client;
	}

	public void setClient(AsyncHttpClient client) {
		_client = client;
	}

	public void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().post(context, url, params, responseHandler);
	}

	public void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().post(_context, url, params, responseHandler);
	}

	public void post(String url, AsyncHttpResponseHandler responseHandler) {
		getClient().post(url, responseHandler);
	}

	public synchronized void get(String url,
			BinaryHttpResponseHandler responseHandler) {
		getClient().get(url, responseHandler);
	}

	/**
	 * Only requests on the client currently in _client are cancelled, which is the one made by the
	 * latest request call or setClient.
	 */
	public void cancelAllRequest(boolean isCancelRunning){
		_client.cancelAllRequests(isCancelRunning);
	}
}
