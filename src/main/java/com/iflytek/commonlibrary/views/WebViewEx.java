/*
 * WebView set up with JavaScript, DOM storage, UTF-8 default encoding, wide viewport and file
 * access, which opens followed links inside itself. A WebChromeClient passes load progress to an
 * optional OnPageLoadProgress. A private WebViewClient handles URL loading and relays page start,
 * finish and error events to an optional extra client set with setWebViewClientExt. The extra
 * client gets the first say on each URL, and if it declines, the page is loaded in this view.
 */
package com.iflytek.commonlibrary.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通用WebView：开启JS和本地存储，页面在本控件内打开，回调加载进度
 */
public class WebViewEx extends WebView {

    private OnPageLoadProgress mOnPageLoadProgress;
    private WebViewClient mWebViewClientExt;

    public WebViewEx(Context context) {
        super(context);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A wide viewport with overview mode lets pages follow their viewport tag and start zoomed
        // out to the page width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mOnPageLoadProgress != null) {
                    mOnPageLoadProgress.progressChange(newProgress);
                }
            }
        });
        // Callers add their own client through setWebViewClientExt. A client set with
        // setWebViewClient would replace this one and its in-view loading.
        super.setWebViewClient(new InnerWebViewClient());
    }

    /**
     * 整页绘制（draw()画出整个网页而不仅是可见部分），需在创建WebView前调用
     */
    public static void enableSlowWholeDocumentDraw() {
        // The static WebView method exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    public void setOnPageLoadProgressListener(OnPageLoadProgress listener) {
        mOnPageLoadProgress = listener;
    }

    /**
     * 设置附加的WebViewClient：保留本控件的处理（页内跳转、进度回调），同时把事件交给它
     */
    public void setWebViewClientExt(WebViewClient client) {
        // null removes the extra client; the inner client checks for it on every callback.
        mWebViewClientExt = client;
    }

    private class InnerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true return from the extra client means it handled the URL, so nothing is loaded
            // here.
            if (mWebViewClientExt != null && mWebViewClientExt.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            if (mOnPageLoadProgress != null) {
                // The listener is told before the new URL starts loading in this view.
                mOnPageLoadProgress.startOtherPager();
            }
            view.loadUrl(url);
            // Returning true after loadUrl tells WebView the URL was handled by the app.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mWebViewClientExt != null) {
                mWebViewClientExt.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebViewClientExt != null) {
                mWebViewClientExt.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebViewClientExt != null) {
                mWebViewClientExt.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    /**
     * 页面加载进度回调；startOtherPager在页面内跳转到其他页面时回调
     */
    public static abstract class OnPageLoadProgress {

        /**
         * Receives the progress values reported by WebChromeClient, from 0 to 100.
         */
        public abstract void progressChange(int newProgress);

        /**
         * Empty default, so subclasses override it only if they care about page changes.
         */
        public void startOtherPager() {
        }
    }
}
