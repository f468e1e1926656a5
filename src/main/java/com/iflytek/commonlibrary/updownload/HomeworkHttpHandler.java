/*
 * Sends HTTP POST or GET requests through a shared handler, first adding a timestamp, an MD5
 * signature, user, device, API-version and token parameters to each non-null parameter set. Each
 * call creates a fresh HttpHandler, which registers itself as the async callback of its own
 * HttpDataHelper and stores the sent parameters. On success it reads the body from the helper and
 * may start SafeUtils for the current user. It then forwards the result or error text to the
 * caller's HttpCallBack. Logged parameters have the token value masked.
 */
package com.iflytek.commonlibrary.updownload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.helpers.HttpDataHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.asynhttp.IAsyncCallback;
import com.iflytek.speech.utilities.LogUtil;

public class HomeworkHttpHandler {
	private static HomeworkHttpHandler mInstance = null;

	/**
	 * Created lazily on the first call; later calls return that same instance.
	 */
	public static HomeworkHttpHandler getInstance() {
		if (null == mInstance) {
			mInstance = new HomeworkHttpHandler();
		}
		return mInstance;
	}

	private HomeworkHttpHandler() {

	}

	/**
	 * Request parameters as text for logs, with the session token hidden.
	 */
	private static String paramsForLog(RequestParams param) {
		if (param == null) {
			return "null";
		}
		String text = param.toString();
		Object token = param.getUrlParams().get("token");
		// Every occurrence of the token value in the text is replaced; an absent or empty token
		// leaves the text unchanged.
		if (token != null && !TextUtils.isEmpty(token.toString())) {
			text = text.replace(token.toString(), "***");
		}
		return text;
	}

	private void request(String url, RequestParams param, HttpCallBack callback) {
		HttpHandler handler = new HttpHandler();
		handler.setHttpCallBackListenner(callback);
		// Null parameters skip signing and are passed on to the handler as null.
		if (param != null) {
			encryptRequest(param);
		}
		// A logging failure is ignored so the request is still sent.
		try {
			LogUtil.info("HttpWatcher", url + "?" + paramsForLog(param));
		} catch (Exception e) {
		}
		handler.request(param, url);
	}

	/**
	 * Same steps as request, but the handler sends a GET.
	 */
	public void requestGet(String url, RequestParams param, HttpCallBack callback) {
		HttpHandler handler = new HttpHandler();
		handler.setHttpCallBackListenner(callback);
		if (param != null) {
			encryptRequest(param);
		}
		try {
			LogUtil.info("HttpWatcher", url + "?" + paramsForLog(param));
		} catch (Exception e) {
		}
		handler.requestGet(param, url);
	}

	/**
	 * Adds the signature, user, device and token parameters to the request.
	 */
	private void encryptRequest(RequestParams param) {
		long systemtime = System.currentTimeMillis();
		String time = String.valueOf(systemtime);
		String userid = "";
		try {
			// Any exception here leaves userid empty, which triggers the fallback to the stored
			// preference below.
			userid = GlobalVariables.getCurrentUserInfo().getUserId();
		} catch (Exception e) {
		}
		String keyName = NetworkUtils.getApplicationContext().getString(R.string.key);

		if (TextUtils.isEmpty(userid)) {
			userid = NetworkUtils.getApplicationContext().getSharedPreferences("up_userid", Context.MODE_PRIVATE)
					.getString("up_userid", "");
		}

		// The hash input is userid, then time, then the key string, concatenated: userid "42" and
		// time "1000" give "421000" followed by the key string.
		String key = CommonUtils.getMD5(userid + time + keyName);
		if (StringUtils.isEmpty(userid)) {
			userid = "";
		}
		param.put("safeid", userid);
		param.put("safetime", time);
		param.put("key", key);
		param.put("mac", CommonUtils.getMacAddress(NetworkUtils.getApplicationContext()));
		param.put("machine", Build.MANUFACTURER + "_" + Build.MODEL);
		param.put("platform", "Android");
		param.put("osVersion", Build.VERSION.RELEASE);
		// A caller-supplied apiVersion is kept; the default is added only when none is present.
		if (TextUtils.isEmpty(param.getUrlParams().get("apiVersion"))) {
			param.put("apiVersion",
					NetworkUtils.getApplicationContext().getString(R.string.apiVersion_3_2));
		}
		// The token parameter is added only when the current user has a non-empty token.
		if (!TextUtils.isEmpty(GlobalVariables.getCurrentUserInfo().getSafeToke())) {
			param.put("token", GlobalVariables.getCurrentUserInfo().getSafeToke());
		}
	}

	public void sendRequestUrl(RequestParams params, String url, HttpCallBack httpCallBack) {
		request(url, params, httpCallBack);
	}

	/**
	 * One instance per request; it keeps the sent parameters so onSuccess can compare their safeid
	 * with the current user.
	 */
	public class HttpHandler implements IAsyncCallback {
		private HttpDataHelper mHelper = null;
		private RequestParams params;
		private String mResult = "";
		private HttpCallBack mCallBack = null;

		public HttpHandler() {
			mHelper = new HttpDataHelper();
			mHelper.setIAsyncCallback(this);
		}

		public void setHttpCallBackListenner(HttpCallBack callBack) {
			mCallBack = callBack;
		}

		public void request(String content, String url) {
			mHelper.request(url, content);
		}

		public void request(RequestParams params, String url) {
			this.params = params;
			Logging.writeLog("------HTTP-----request start,url:" + url + ",params:"
					+ paramsForLog(params));
			mHelper.request(url, params);
		}

		public void requestGet(RequestParams params, String url) {
			this.params = params;
			Logging.writeLog("------HTTP-----requestget start,url:" + url + ",params:"
					+ paramsForLog(params));
			mHelper.requestGet(url, params);
		}

		@Override
		public void onSuccess(String url) {
			// The response body is read from the helper, not passed in with the callback.
			mResult = mHelper.getData();
			String time = CommonUtils.getStringDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
			Logging.writeLog(time + "------HTTP-----request success,url:" + url + ",result:"
					+ (mResult == null ? "null" : mResult));
			// SafeUtils starts only when the response code needs a check and the request was
			// signed with the current user's id, so a response to a request sent under a different
			// user id does not trigger it.
			if (SafeUtils.isNeedCheck(CommonJsonParse.getRequestCode(mResult)) && params != null
					&& TextUtils.equals(params.getUrlParams().get("safeid"),
							GlobalVariables.getCurrentUserInfo().getUserId())) {
				SafeUtils.start(GlobalVariables.getAppContext(), CommonJsonParse.getRequestCode(mResult),
						CommonJsonParse.getRequestMsg(mResult));
			}
			if (null != mCallBack) {
				mCallBack.success(mResult);
				LogUtil.debug("HttpWatcher", url + "  result: " + mResult);
			}
		}

		@Override
		public void onFailure(String url, int errorcode, String errorstring) {
			String time = CommonUtils.getStringDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
			Logging.writeLog(time + "------HTTP-----request failed,url:" + url + ",error:"
					+ (errorstring == null ? "null" : errorstring));
			if (null != mCallBack) {
				// The caller receives the error text, not a response body.
				mCallBack.fail(errorstring);
				try {
					LogUtil.debug("HttpWatcher", mResult);
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Receives either the raw response text or the error text for a request.
	 */
	public interface HttpCallBack {
		public void success(String result);

		public void fail(String result);
	}

}
