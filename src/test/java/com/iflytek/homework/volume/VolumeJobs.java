package com.iflytek.homework.volume;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import android.support.v7.widget.RecyclerView;

import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.volumelibrary.activity.MyVolumeLibraryListActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/** The volume jobs' start: 布置作业 -> 阶段检测, and rows of the lists by their text. */
final class VolumeJobs {

    private VolumeJobs() {
    }

    /** From the main screen's 布置作业 -> 阶段检测: my papers. */
    static MyVolumeLibraryListActivity openMyPapers() {
        android.app.Activity menu = com.iflytek.homework.createhomework.CreateJobs.assignMenu();
        menu.findViewById(R.id.ll_phase_detection).performClick();
        return com.iflytek.homework.createhomework.CreateJobs.follow(menu);
    }

    /** The page has loaded (a WebView runs no page here): the app's page-finished work runs. */
    static void pageLoaded(WebView web, String url) {
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Jobs.settle();
    }

    /** Calls one of the app's @JavascriptInterface methods, as the page does. */
    static String callNative(WebView web, String method, Object... args) {
        Object target = shadowOf(web).getJavascriptInterface("ZYPTJsNative");
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return (String) m.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no page method " + method);
    }

    /** Calls a bridge handler of the app, as the page's WebViewJavascriptBridge.callHandler does. */
    static void callHandler(WebView web, String handler, String data) {
        Object bridge = shadowOf(web).getJavascriptInterface("__JsBridgeNative");
        try {
            JSONObject msg = new JSONObject().put("handlerName", handler).put("data", data)
                    .put("callbackId", "js_cb_" + System.nanoTime());
            Method send = bridge.getClass().getDeclaredMethod("send", String.class);
            send.setAccessible(true);
            send.invoke(bridge, msg.toString());
        } catch (ReflectiveOperationException | JSONException e) {
            throw new AssertionError(e);
        }
        Jobs.settle();
    }

    /** A bound row of a list whose text holds the words, or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, String words) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int k = 0; adapter != null && k < adapter.getItemCount(); k++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(k));
            adapter.onBindViewHolder(holder, k);
            if (Jobs.text(holder.itemView).contains(words)) {
                return holder.itemView;
            }
        }
        return null;
    }
}
