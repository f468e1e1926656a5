/*
 * Lets a BaseHttp listener receive the raw response string. BaseHttp.returnResult calls the
 * two-argument overload for these instances, so both interface methods are left empty.
 */
package com.iflytek.commonlibrary.common;

public abstract class HttpRequestListenerIml implements BaseHttp.HttpRequestListener {

    @Override
    public void onHttpRequestStart() {

    }

    @Override
    public void onHttpRequestFinished(BaseModel httpResult) {

    }

    /**
     * 请求结束的方法
     *
     * @param response   http结果字符串，失败时为错误信息
     * @param httpResult 请求结果，发生错误时为错误提示
     */
    public abstract void onHttpRequestFinished(String response, BaseModel httpResult);
}
