package com.iflytek.elpmobile.websocket.src;

import com.iflytek.elpmobile.websocket.param.Param;

/**
 * WebSocket连接的事件回调（在主线程调用），子类覆盖需要的事件
 */
public class WebSocketConnectionHandler {

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    public void onRawTextMessage(byte[] payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }

    public void onBinaryMessage(Param param) {
    }
}
