package com.iflytek.elpmobile.websocket;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.elpmobile.websocket.param.ParamCoder;
import com.iflytek.elpmobile.websocket.param.ParamCommand;
import com.iflytek.elpmobile.websocket.src.WebSocketConnectionHandler;
import com.iflytek.elpmobile.websocket.src.WebSocketMessage;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 按连接号管理的WebSocket连接（OkHttp）。事件在主线程交给WebSocketConnectionHandler，
 * heartBeat开始后每30秒发送一次心跳直到连接关闭
 */
public class WebsocketHelper {

    private static final long HEARTBEAT_INTERVAL = 30 * 1000;

    private static final SparseArray<WebsocketHelper> sHelpers = new SparseArray<WebsocketHelper>();

    private static OkHttpClient sClient;

    private final int mOpCode;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebSocket mWebSocket;
    private WebSocketConnectionHandler mConnectionHandler;
    private volatile boolean mConnected = false;
    private String mHeartClsId;
    private String mHeartSessionId;

    private final Runnable mHeartTask = new Runnable() {
        @Override
        public void run() {
            if (mConnected && mHeartClsId != null) {
                sendBinaryMessage(ParamCommand.getHeartBeatBytes(mHeartClsId, mHeartSessionId));
                mHandler.postDelayed(this, HEARTBEAT_INTERVAL);
            }
        }
    };

    private WebsocketHelper(int opCode) {
        mOpCode = opCode;
    }

    public static synchronized WebsocketHelper getInstance(int opCode) {
        WebsocketHelper helper = sHelpers.get(opCode);
        if (helper == null) {
            helper = new WebsocketHelper(opCode);
            sHelpers.put(opCode, helper);
        }
        return helper;
    }

    /**
     * 关闭并移除连接号对应的连接
     */
    public static synchronized void distroyConnect(int opCode) {
        WebsocketHelper helper = sHelpers.get(opCode);
        if (helper != null) {
            sHelpers.remove(opCode);
            helper.close();
        }
    }

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sClient;
    }

    public int getOpCode() {
        return mOpCode;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * 连接到url（带上uid参数）
     */
    public synchronized void connect(String url, String uid, WebSocketConnectionHandler handler) {
        mConnectionHandler = handler;
        if (url == null || url.length() == 0) {
            return;
        }
        String fullUrl = uid == null ? url : Uri.parse(url).buildUpon().appendQueryParameter("uid", uid).build().toString();
        Request request;
        try {
            request = new Request.Builder().url(fullUrl).build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onDisconnected(-1, String.valueOf(e.getMessage()));
            return;
        }
        if (mWebSocket != null) {
            mWebSocket.cancel();
        }
        mWebSocket = getClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mConnected = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectionHandler != null) {
                            mConnectionHandler.onOpen();
                        }
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectionHandler != null) {
                            mConnectionHandler.onTextMessage(text);
                        }
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                final byte[] data = bytes.toByteArray();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectionHandler != null) {
                            mConnectionHandler.onBinaryMessage(data);
                        }
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, final int code, final String reason) {
                if (!isCurrent(webSocket)) {
                    return;
                }
                onDisconnected(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (!isCurrent(webSocket)) {
                    return;
                }
                onDisconnected(-1, t == null ? "" : String.valueOf(t.getMessage()));
            }
        });
    }

    private void onDisconnected(final int code, final String reason) {
        mConnected = false;
        post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mHeartTask);
                if (mConnectionHandler != null) {
                    mConnectionHandler.onClose(code, reason);
                }
            }
        });
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }

    private synchronized boolean isCurrent(WebSocket ws) {
        return ws == mWebSocket;
    }

    /**
     * 开始心跳
     */
    public void heartBeat(String clsId, String sessionId) {
        mHeartClsId = clsId;
        mHeartSessionId = sessionId;
        mHandler.removeCallbacks(mHeartTask);
        mHandler.post(mHeartTask);
    }

    public boolean sendBinaryMessage(byte[] data) {
        WebSocket ws = mWebSocket;
        if (ws == null || !mConnected || data == null) {
            return false;
        }
        return ws.send(ByteString.of(data));
    }

    public boolean sendBinaryMessage(WebSocketMessage.MessageBuffer buffer) {
        if (buffer == null) {
            return false;
        }
        WebSocket ws = mWebSocket;
        if (ws == null || !mConnected) {
            return false;
        }
        return ws.send(ByteString.of(buffer.getBuffer(), 0, buffer.size()));
    }

    public boolean sendPduMessage(Param param) {
        return param != null && sendBinaryMessage(ParamCoder.encode(param));
    }

    private synchronized void close() {
        mHandler.removeCallbacks(mHeartTask);
        mConnected = false;
        if (mWebSocket != null) {
            mWebSocket.close(1000, "close");
            mWebSocket = null;
        }
        mConnectionHandler = null;
    }
}
