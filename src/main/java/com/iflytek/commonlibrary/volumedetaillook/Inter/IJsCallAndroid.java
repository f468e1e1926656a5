/*
 * Object that a WebView exposes to page script; each @JavascriptInterface method returns the
 * string supplied by the IVolumeDetailLookData listener. Every method dereferences mListener, so
 * setJsCallAndroidListener must run before the page calls in. Android runs these calls on the
 * WebView's background thread, not the UI thread. Only getHtmlContent passes an argument on, the
 * url, and logs it with the result; the other methods drop their arguments.
 */
package com.iflytek.commonlibrary.volumedetaillook.Inter;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;

/**
 * js回调 app 回调内容
 */

public class IJsCallAndroid {

    private IVolumeDetailLookData mListener;

    public void setJsCallAndroidListener(IVolumeDetailLookData listener) {
        this.mListener = listener;
    }

    /**
     * js调用app 获取html内容
     *
     * @return
     */
    @JavascriptInterface
    public String initMainPage() {
        return mListener.returnInitMainPageContent();
    }

    /**
     * 解析文件地址
     *
     * @param url
     * @return
     */
    @JavascriptInterface
    public String getHtmlContent(String url) {
        String htmlContent = mListener.returnHtmlContent(url);
        // Logs the whole returned content at error level on every call.
        Log.e("url", "url:" + url + ", content is :" + htmlContent);

        return htmlContent;
    }


    /**
     * js调用app 打开拍照功能
     *
     * @return
     */
    @JavascriptInterface
    public String openCamera(int bigindex, int smallindex, int examtype, int piccount) {
        return mListener.returnCameraContent();
    }

    /**
     * 自动填空
     *
     * @param bigindex
     * @param smallindex
     * @param type
     * @param blankIndex
     * @param answerstr
     * @return
     */
    @JavascriptInterface
    public String openAutoBlank(int bigindex, int smallindex, int type, int blankIndex, String answerstr) {
        return mListener.returnAutoBlankContent();
    }

    /**
     * 根据本地的图片地址 返回base64数组值
     *
     * @param imgPathJsonArray
     * @return
     */
    @JavascriptInterface
    public String getBase64WithLocalImagePath(JSONArray imgPathJsonArray) {
        return mListener.returnBase64ArrayContent();
    }

}
