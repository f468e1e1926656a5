/*
 * Stand-in for the JsBridge library's WebView (com.github.lzyzsd.jsbridge), which no reachable
 * registry serves. It passes messages both ways between Java and the page:
 * - Java calls a page handler with callHandler(name, data, callback); the page answers through
 *   the callback.
 * - The page calls WebViewJavascriptBridge.callHandler(name, data, callback) to reach a handler
 *   registered here with registerHandler(name, handler), which answers through its function.
 * The page side (window.WebViewJavascriptBridge, with callHandler, registerHandler and init) is
 * installed after each page load; the page hears 'WebViewJavascriptBridgeReady' then.
 * Messages are JSON objects {handlerName, data, callbackId} or {responseId, responseData}.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String NATIVE_NAME = "__JsBridgeNative";

    private static final String PAGE_SIDE = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0,defaultHandler=null;"
            + "function send(msg){" + NATIVE_NAME + ".send(JSON.stringify(msg));}"
            + "function callHandler(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){var id='js_cb_'+(++uid)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}send(m);}"
            + "function registerHandler(name,fn){handlers[name]=fn;}"
            + "function init(fn){defaultHandler=fn;}"
            + "function fromNative(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var reply=function(d){if(m.callbackId){send({responseId:m.callbackId,responseData:d});}};"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,reply);}}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,registerHandler:registerHandler,init:init,"
            + "_handleMessageFromNative:fromNative};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})()";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private List<String> pending = new ArrayList<String>();
    private long uid;

    /**
     * Only this layout constructor exists in this stub, while JsBridge also offers
     * BridgeWebView(Context), so code that builds the view with new and no attributes fails to
     * compile here.
     */
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // In this stub messages cross through this JavascriptInterface and the script in
        // PAGE_SIDE, whereas JsBridge passes them through custom-scheme URLs that its
        // WebViewClient catches.
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("handlerName", handlerName);
            msg.put("data", data);
            if (callBack != null) {
                String id = "java_cb_" + (++uid) + "_" + System.currentTimeMillis();
                callbacks.put(id, callBack);
                msg.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatch(msg.toString());
    }

    /** Called by BridgeWebViewClient when a page has loaded: installs the page side and sends what waited. */
    void onPageLoaded() {
        loadUrl(PAGE_SIDE);
        List<String> waiting = pending;
        pending = null;
        if (waiting != null) {
            for (String json : waiting) {
                dispatch(json);
            }
        }
    }

    private void dispatch(String json) {
        if (pending != null) {
            pending.add(json);
            return;
        }
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(json) + ");");
    }

    private void receive(String json) {
        try {
            JSONObject msg = new JSONObject(json);
            String responseId = text(msg, "responseId");
            if (responseId != null) {
                CallBackFunction callBack = callbacks.remove(responseId);
                if (callBack != null) {
                    callBack.onCallBack(text(msg, "responseData"));
                }
                return;
            }
            final String callbackId = text(msg, "callbackId");
            CallBackFunction reply = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    dispatch(response.toString());
                }
            };
            // A page message with no handlerName finds no handler here and is dropped, unlike
            // JsBridge, where such a message goes to the handler set with setDefaultHandler; this
            // stub has no default handler.
            BridgeHandler handler = handlers.get(msg.optString("handlerName", ""));
            if (handler != null) {
                handler.handler(text(msg, "data"), reply);
            }
        } catch (JSONException e) {
            // A message that is not JSON is dropped.
        }
    }

    private static String text(JSONObject msg, String key) {
        return msg.isNull(key) ? null : msg.optString(key);
    }

    private class NativeSide {
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receive(json);
                }
            });
        }
    }
}
