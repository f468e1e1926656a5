/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * had here. A plain stand-in that runs in the app's process: a login with an account and a token
 * succeeds, whiteboard sessions and messages are kept in this process, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/** Futures whose outcome is known at once; the callback is called on the main thread. */
public final class Results {

    /** Code given when the server can't be reached (the request timed out). */
    public static final int CODE_UNREACHABLE = 408;
    /** Code given when the account or token is wrong. */
    public static final int CODE_BAD_ACCOUNT = 302;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Results() {
    }

    public static <T> InvocationFuture<T> success(final T value) {
        return new InvocationFuture<T>() {
            @Override
            public void setCallback(final RequestCallback<T> callback) {
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(value);
                        }
                    });
                }
            }
        };
    }

    public static <T> InvocationFuture<T> failed(final int code) {
        return new InvocationFuture<T>() {
            @Override
            public void setCallback(final RequestCallback<T> callback) {
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(code);
                        }
                    });
                }
            }
        };
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
