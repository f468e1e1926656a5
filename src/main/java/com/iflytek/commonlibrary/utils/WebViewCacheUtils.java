package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;

/**
 * 清除WebView缓存
 */
public class WebViewCacheUtils {

    public static void clearWebViewCache(Context context) {
        try {
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        FileUtils.deleteAllFiles(new File(context.getCacheDir(), "webviewCache"));
        // What the web views keep on disk, deleted from any thread (a WebView built here would need a Looper).
        FileUtils.deleteAllFiles(new File(context.getCacheDir(), "WebView"));
        FileUtils.deleteAllFiles(new File(context.getCacheDir(), "org.chromium.android_webview"));
    }
}
