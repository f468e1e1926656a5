/*
 * Sends form requests through AsyncHttpClient and keeps the response text for later reading. Each
 * request call first builds a fresh HttpHandler on the main looper that carries the current
 * callback. It then hands that handler to httpAction or httpActionGet, which register this object
 * as the response parser. The response string arrives through onParse and is stored in mData,
 * which getData returns; it stays empty until a response is parsed, and each later response
 * overwrites it.
 */
package com.iflytek.commonlibrary.updownload.helpers;

import com.iflytek.elpmobile.http.AsyncHttpClient;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.JSONUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.asynhttp.HttpHandler;
import com.iflytek.elpmobile.utils.asynhttp.IAsyncCallback;
import com.iflytek.elpmobile.utils.asynhttp.MyStrHttpResponseHandler;

import java.util.Map;

public class HttpDataHelper implements MyStrHttpResponseHandler.IStringParser {

    private String mData = "";
    /**
     * Replaced on every request, so it refers only to the handler of the most recent call.
     */
    private HttpHandler mHttpHandler = null;
    private IAsyncCallback mCallback = null;

    /**
     * Must be called before request, because createHandler copies the callback into the new
     * handler at that moment; a later change does not reach handlers already created.
     */
    public void setIAsyncCallback(IAsyncCallback callback) {
        mCallback = callback;
    }

    public void request(String url, String content) {
        // The JSON text becomes a string map sent as form parameters, so params is never null and
        // this overload always posts.
        Map<String, String> map = JSONUtils.ParseJson(content);
        RequestParams params = new RequestParams(map);

        createHandler();
        httpAction(mHttpHandler, url, params);
    }

    public void request(String url, RequestParams params) {
        createHandler();
        httpAction(mHttpHandler, url, params);
    }

    public void requestGet(String url, RequestParams params) {
        createHandler();
        httpActionGet(mHttpHandler, url, params);
    }

    private void createHandler() {
        mHttpHandler = new HttpHandler(NetworkUtils
                .getApplicationContext().getMainLooper());
        mHttpHandler.setCallback(mCallback);
    }

    public void httpAction(HttpHandler handler, String url, RequestParams params) {
        AsyncHttpClient mClient = new AsyncHttpClient();
        // Nothing is sent unless the handler accepts this client.
        if (handler.setHttpClient(mClient)) {
            MyStrHttpResponseHandler resp = new MyStrHttpResponseHandler(url, handler);
            resp.setParser(this);
            mClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);

            // Timeout of 80000 ms, longer than the 60000 ms used by httpActionGet.
            mClient.setTimeout(80000);
            // A null params turns the call into a GET with no query; otherwise the params are
            // posted as the body.
            if (params == null) {
                mClient.get(url, null, resp);
            } else {
                mClient.post(url, params, resp);
            }
        }
    }

    public void httpActionGet(HttpHandler handler, String url, RequestParams params) {
        AsyncHttpClient mClient = new AsyncHttpClient();
        if (handler.setHttpClient(mClient)) {
            MyStrHttpResponseHandler resp = new MyStrHttpResponseHandler(url, handler);
            resp.setParser(this);
            mClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);

            mClient.setTimeout(60000);
            mClient.get(url, params, resp);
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
