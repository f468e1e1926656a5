package com.iflytek.elpmobile.websocket.src;

import java.io.ByteArrayOutputStream;

/**
 * WebSocket消息的数据
 */
public class WebSocketMessage {

    /**
     * 待发送的二进制数据
     */
    public static class MessageBuffer extends ByteArrayOutputStream {

        public MessageBuffer(int size) {
            super(size);
        }

        public byte[] getBuffer() {
            return buf;
        }
    }
}
