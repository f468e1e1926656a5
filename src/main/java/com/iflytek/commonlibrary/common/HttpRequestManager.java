/*
 * Lazily builds one shared OkHttpClient with a 30-second connect timeout and 60-second read and
 * write timeouts, together with a Handler on the main looper for posting results back to the UI
 * thread.
 */
package com.iflytek.commonlibrary.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局共用的OkHttpClient，以及把结果切回主线程的Handler
 */
public class HttpRequestManager {

    /**
     * volatile lets the double-checked lock publish a fully built instance to other threads.
     */
    private static volatile HttpRequestManager sInstance;

    private final OkHttpClient mOkHttpClient;

    private final Handler mHandler;

    private HttpRequestManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpRequestManager();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getHandler() {
        return mHandler;
    }
}
