/*
 * Lets a BaseHttp listener receive the request URL with the model. BaseHttp.returnResult calls the
 * two-argument overload, so both interface methods stay empty.
 */
package com.iflytek.commonlibrary.common;

public abstract class HttpRequestUrlListenerIml implements BaseHttp.HttpRequestListener {

    @Override
    public void onHttpRequestStart() {

    }

    @Override
    public void onHttpRequestFinished(BaseModel httpResult) {

    }

    /**
     * 请求结束的方法
     *
     * @param url        http地址
     * @param httpResult 请求结果，发生错误时为错误提示
     */
    public abstract void onHttpRequestFinished(String url, BaseModel httpResult);
}
