/*
 * Uploads a file, optionally with form fields, as a multipart POST through the shared OkHttp
 * client from HttpRequestManager. Both post and postAsyn build their request with
 * buildMultipartRequest. post blocks and hands the raw Response to its caller. postAsyn enqueues
 * the call and reposts the outcome through the static main-looper Handler, so ResultCallback
 * methods run on the UI thread. A failure while reading the response body takes the same error
 * path as a failed connection.
 */
package com.iflytek.commonlibrary.updownload;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.commonlibrary.common.HttpRequestManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用OkHttp上传文件：同步上传返回Response，异步上传把结果交给主线程的ResultCallback
 */
public class OkHttpClientManager {

    /**
     * Bound to the main looper once at class load, so runnables posted from OkHttp's worker
     * threads run on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 表单参数
     */
    public static class Param {
        public String key;
        public String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * 异步请求结果（T为String时交出响应体文本）
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * 同步上传：文件作为"file"字段
     */
    public static Response post(String url, File file, String contentType) throws IOException {
        Request request = buildMultipartRequest(url, file, contentType, null);
        // execute() blocks the calling thread, so this must not run on the main thread. The caller
        // owns the returned Response and has to close it.
        return HttpRequestManager.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * 异步上传文件与参数
     */
    public static void postAsyn(String url, final ResultCallback<String> callback, File file, String contentType,
                                Param... params) {
        final Request request = buildMultipartRequest(url, file, contentType, params);
        HttpRequestManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the upload still runs, but its outcome is
                        // discarded.
                        if (callback != null) {
                            callback.onError(request, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read into memory here on the OkHttp worker thread, so no
                    // network I/O happens on the main thread. A missing body becomes "".
                    final String body = response.body() == null ? "" : response.body().string();
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(body);
                            }
                        }
                    });
                } catch (final IOException e) {
                    // Reusing onFailure delivers a body-read error to callback.onError on the main
                    // thread, the same way as a connection failure.
                    onFailure(call, e);
                }
            }
        });
    }

    private static Request buildMultipartRequest(String url, File file, String contentType, Param[] params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Param param : params) {
                // Null entries, and params with a null key or value, are skipped silently rather
                // than failing the request.
                if (param != null && param.key != null && param.value != null) {
                    builder.addFormDataPart(param.key, param.value);
                }
            }
        }
        if (file != null) {
            // A null contentType falls back to application/octet-stream. When file is null, the
            // body carries only the form fields.
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse(contentType == null ? "application/octet-stream" : contentType), file));
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }
}
