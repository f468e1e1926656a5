/*
 * Base for one-shot HTTP requests. A subclass or caller fills mUrl, mRequestMethod and the
 * parameter maps, then calls startHttpRequest. buildRequest stamps signing and device fields into
 * those maps in place and enqueues the call on the shared OkHttpClient from HttpRequestManager.
 * Success bodies and failures are posted to HttpRequestManager's handler. There the subclass's
 * handleResponse parses successes, handlerError turns failures into a code -1000 model, and
 * returnResult may start a SafeUtils check before calling the listener. Each start overwrites
 * mCall, mListener and userId, so an instance tracks only its latest request.
 */
package com.iflytek.commonlibrary.common;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.speech.utilities.LogUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseHttp {

    protected Gson gson = new Gson(); // json操作类
    /**
     * Defaults to GET, which sends the parameters as headers; POST sends mBodyParams as a form
     * body.
     */
    protected HttpMethodType mRequestMethod = HttpMethodType.GET;


    /**
     * Read by startHttpRequest. buildRequest adds fields to both maps in place, so they still hold
     * safeid, safetime, key and the others after the call.
     */
    protected String mUrl;
    protected HashMap<String, String> mBodyParams;
    protected HashMap<String, String> mHeaderParams;


    /**
     * Latest enqueued call, kept only so cancelRequest can reach it.
     */
    private Call mCall;
    private HttpRequestListener mListener;
    /**
     * User id captured while signing, compared in returnResult with the user current when the
     * result arrives.
     */
    private String userId;

    /**
     * 启动一个http请求的方法
     *
     * @param listener http请求过程状态监听
     * @param tag      请求的tag
     */
    protected void startHttpRequest(HttpRequestListener listener, Object tag) {
        // A null listener leaves any earlier mListener in place, and that listener then receives
        // this request's result too.
        if (listener != null) {
            mListener = listener;
            mListener.onHttpRequestStart();
        }

        OkHttpClient client = HttpRequestManager.getInstance().getOkHttpClient();

        try {
            // Building first matters for logging below: the logged maps already contain the added
            // signing fields, with token masked by log2String.
            Request request = buildRequest(mUrl, mBodyParams, mHeaderParams, mRequestMethod, tag);

            mCall = client.newCall(request);
            // GET logs header params because GET carries its parameters as headers; a GET with
            // null headers or a POST with a null body logs nothing.
            if (mRequestMethod == HttpMethodType.GET && mHeaderParams != null) {
                String paramsStr = log2String(mHeaderParams);
                LogUtil.info("HttpWatcher", mUrl + "?" + paramsStr);
                Logging.writeLog("------HTTP-----request start,url:" + mUrl + ",params:" + paramsStr);
            } else if (mRequestMethod == HttpMethodType.POST && mBodyParams != null) {
                String paramsStr = log2String(mBodyParams);
                LogUtil.info("HttpWatcher", mUrl + "?" + paramsStr);
                Logging.writeLog("------HTTP-----request start,url:" + mUrl + ",params:" + paramsStr);
            }

            // Both callbacks run on an OkHttp worker thread, so each one hands off to
            // deliverDataSuccess or deliverDataFailure instead of calling the listener directly.
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.info("HttpWatcher", "------HTTP-----request failed,url:" + call.request().url().toString()
                            + ",error:" + e.getMessage());
                    Logging.writeLog("------HTTP-----request failed,url:" + call.request().url().toString() +
                        ",error:" + e.getMessage());
                    deliverDataFailure(e, call.request().url().toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String trueurl = response.request().url().toString();
                    Object tag = response.request().tag();
                    if (response.isSuccessful()) {
                        // OkHttp's string() reads the whole body and closes it, so it can be read
                        // only once.
                        String resultStr = response.body().string();
                        // Logging sits in its own try so a logging error cannot stop delivery of
                        // the result.
                        try {
                            LogUtil.debug("HttpWatcher", trueurl + " result: " + resultStr);
                            Logging.writeLog("------HTTP-----request success,url:" + trueurl + ",result:" + resultStr);
                        } catch (Exception e) {
                        }
                        deliverDataSuccess(resultStr, trueurl, tag);
                    } else {
                        // A non-2xx reply such as 404 yields "error code404". The body is closed
                        // because it is never read, and the same text becomes the failure message
                        // passed to listeners.
                        String resultStr = "error code" + response.code();
                        response.body().close();
                        try {
                            LogUtil.debug("HttpWatcher", trueurl + " " + resultStr);
                            Logging.writeLog("------HTTP-----request failed,url:" + trueurl + ",error:" + response.toString());
                        } catch (Exception e) {
                        }
                        deliverDataFailure(new Exception("error code" + response.code()), trueurl);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing take the same failure path, reported
            // against mUrl.
            deliverDataFailure(e, mUrl);
        }

    }

    /**
     * 启动一个http请求的方法
     *
     * @param listener http请求过程状态监听
     */
    protected void startHttpRequest(HttpRequestListener listener) {
        startHttpRequest(listener, null);
    }


    /**
     * 返回结果上来的时候回调这里
     *
     * @param resultStr 返回数据的字符串
     */
    public BaseModel handleResponse(String resultStr, Object tag) {
        // Default ignores the tag taken from the response's request; a subclass can override this
        // overload to use it.
        return handleResponse(resultStr);
    }

    /**
     * 返回结果上来的时候回调这里
     *
     * @param resultStr 返回数据的字符串
     */
    public abstract BaseModel handleResponse(String resultStr);


    /**
     * 错误提示
     */
    private BaseModel handlerError(Exception e) {
        // Every branch yields code -1000; only the message differs. Timeouts get their own text,
        // connect and unknown-host errors share one, and everything else, including HTTP status
        // failures, gets the generic text.
        BaseModel model = new BaseModel();
        if (e instanceof SocketTimeoutException) {
            model.setCode(-1000);
            model.setMsg("网络超时");
        } else if (e instanceof ConnectException) {
            model.setCode(-1000);
            model.setMsg("请检查网络是否连接");
        } else if (e instanceof UnknownHostException) {
            model.setCode(-1000);
            model.setMsg("请检查网络是否连接");
        } else {
            model.setCode(-1000);
            model.setMsg("网络似乎开了个小差，请检查网络后重试！");
        }
        return model;
    }

    /**
     * 成功的回调统一在这
     */
    private void deliverDataSuccess(final String response, final String url, final Object tag) {
        // handleResponse runs inside the posted Runnable, so parsing happens on the handler's
        // thread rather than the OkHttp thread.
        HttpRequestManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                returnResult(url, response, handleResponse(response, tag));
            }
        });

    }

    /**
     * 失败或者异常的回调统一在这
     */
    private void deliverDataFailure(final Exception e, final String url) {
        HttpRequestManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // On failure the string handed to HttpRequestListenerIml is the exception message,
                // for example "error code404".
                returnResult(url, e.getMessage(), handlerError(e));
            }
        });
    }

    private void returnResult(String url, String response, BaseModel model) {
        // The SafeUtils screen starts only for codes it flags, and only if the user who signed the
        // request is still the current user.
        if (SafeUtils.isNeedCheck(model.getCode())) {
            if (TextUtils.equals(userId, GlobalVariables.getCurrentUserInfo().getUserId())) {
                SafeUtils.start(GlobalVariables.getAppContext(), model.getCode(), model.getMsg());
            }
        }
        if (mListener != null) {
            // Exactly one callback fires, checked in this order: the raw-string variant, then the
            // URL variant, then the plain model-only method.
            if (mListener instanceof HttpRequestListenerIml) {
                ((HttpRequestListenerIml) mListener).onHttpRequestFinished(response, model);
            } else if (mListener instanceof HttpRequestUrlListenerIml) {
                ((HttpRequestUrlListenerIml) mListener).onHttpRequestFinished(url, model);
            } else {
                mListener.onHttpRequestFinished(model);
            }

        }
    }


    /**
     * 取消当前http请求
     */
    public void cancelRequest() {
        // If the call has not completed, OkHttp reports the cancel through onFailure, so the
        // listener still receives a -1000 failure model.
        if (mCall != null) {
            mCall.cancel();
        }

    }

    /**
     * Returns null if anything inside throws, such as an invalid URL; the stack trace is printed.
     */
    private Request buildRequest(String path, Map<String, String> bodyParams, Map<String, String> headerParams,
                                 HttpMethodType method, Object tag) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(path);
            if (tag != null) {
                builder.tag(tag);
            }

            // Both maps are stamped separately, and put overwrites existing keys, so repeating a
            // request on the same instance refreshes safetime and key.
            if (bodyParams != null) {
                //对bodyParams集合进行加密处理
                encryptRequest(bodyParams);
            }

            if (headerParams != null) {
                //对headerParams集合进行加密处理
                encryptRequest(headerParams);
            }

            if (headerParams != null) {
                // Headers.of validates every name and value; a rejected entry throws into the
                // catch below.
                builder.headers(Headers.of(headerParams));
            }

            // GET ignores bodyParams entirely, while POST always sends a form body, empty if
            // bodyParams is null.
            if (method == HttpMethodType.GET) {
                builder.get();
            } else if (method == HttpMethodType.POST) {

                RequestBody body = buildFormData(bodyParams);
                builder.post(body);
            }
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * http请求过程状态监听
     */
    public interface HttpRequestListener {

        /**
         * 请求结束的方法
         *
         * @param httpResult 请求结果，发生错误时为错误提示
         */
        void onHttpRequestFinished(BaseModel httpResult);

        /**
         * 请求开始的方法
         */
        void onHttpRequestStart();
    }

    /**
     * Entries with a null key or value are skipped, and a null map gives an empty form.
     */
    private RequestBody buildFormData(Map<String, String> bodyParams) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (bodyParams != null) {
            Iterator iterator = bodyParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    bodyBuilder.add(key, value);
                }
            }
        }
        return bodyBuilder.build();
    }


    /**
     * 对请求的参数进行加密处理
     */
    private void encryptRequest(Map<String, String> param) {
        // The same millisecond string is sent as safetime and hashed into key. For userId "u1" and
        // time "123", key is the MD5 of "u1" + "123" + the R.string.key resource.
        long systemtime = System.currentTimeMillis();
        String time = String.valueOf(systemtime);
        // Any exception stops stamping where it happened and is ignored, so the request goes out
        // with only the fields already put.
        try {
            userId = GlobalVariables.getCurrentUserInfo().getUserId();
            String keyName = NetworkUtils.getApplicationContext().getString(R.string.key);
            String key = CommonUtils.getMD5(userId + time + keyName);

            param.put("safeid", StringUtils.isEmpty(userId) ? "" : userId);
            param.put("safetime", time);
            param.put("key", key);
            param.put("mac", CommonUtils.getMacAddress(NetworkUtils.getApplicationContext()));

            param.put("machine", Build.MANUFACTURER + "_" + Build.MODEL);
            param.put("platform", "Android");
            param.put("osVersion", Build.VERSION.RELEASE);
            //对apiVersion进行判断
            if (TextUtils.isEmpty(param.get("apiVersion"))) {
                param.put("apiVersion", NetworkUtils.getApplicationContext().getString(R.string.apiVersion_3_2));
            }
            // token is added only when the current user has a non-empty safe token.
            if (!TextUtils.isEmpty(GlobalVariables.getCurrentUserInfo().getSafeToke())) {
                param.put("token", GlobalVariables.getCurrentUserInfo().getSafeToke());
            }
        } catch (Exception e) {
        }

    }

    /**
     * Produces "k1=v1&k2=v2" in HashMap iteration order, which has no fixed ordering.
     */
    private String log2String(HashMap<String, String> hashMap) {
        StringBuilder result = new StringBuilder();
        Iterator iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            // token属于敏感信息，不写入日志
            result.append("token".equals(entry.getKey()) ? "***" : entry.getValue());
        }
        return result.toString();
    }

    /**
     * 请求方式
     */
    public enum HttpMethodType {
        GET,
        POST

    }

}
