package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.File;

/**
 * 清除WebView缓存
 */
public class WebViewCacheUtils {

    public static void clearWebViewCache(Context context) {
        try {
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        FileUtils.deleteAllFiles(new File(context.getCacheDir(), "webviewCache"));
    }
}
