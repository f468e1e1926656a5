package com.iflytek.elpmobile.websocket.param;

import com.iflytek.elpmobile.websocket.src.WebSocketMessage;

/**
 * 组装发往消息服务器的各条命令（参数按调用时的顺序排列）
 */
public class ParamCommand {

    public static final String METHOD_HEARTBEAT = "chat.heartbeat";
    public static final String METHOD_CLOSE_STREAM = "chat.cs";
    public static final String METHOD_SEND_STREAM = "chat.ss";

    private static Param create(String method, Object... values) {
        Param param = new Param();
        param.setMethod(method);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof byte[]) {
                param.addParam(i, (byte[]) v);
            } else {
                param.addParam(i, v == null ? "" : String.valueOf(v));
            }
        }
        return param;
    }

    /**
     * 订阅班级（会话）
     */
    public static byte[] getSubScribeBytes(String method, String clsId, String role, String uid, String name,
                                           boolean isCache, long time) {
        return ParamCoder.encode(create(method, clsId, role, uid, name, isCache, time));
    }

    /**
     * 向班级发送消息
     */
    public static Param getSubSendBytes(String method, String clsId, String msgId, String uid, byte[] content,
                                        boolean isCache, String role) {
        return create(method, clsId, msgId, uid, content, isCache, role);
    }

    /**
     * 清除班级中缓存的消息
     */
    public static byte[] getSubClear(String method, String clsId) {
        return ParamCoder.encode(create(method, clsId));
    }

    /**
     * 请求上传文件
     */
    public static byte[] getUploadReqBytes(String method, String clsId, String uid, String fileName, String size,
                                           String command, boolean isCache) {
        return ParamCoder.encode(create(method, clsId, uid, fileName, size, command, isCache));
    }

    /**
     * 上传文件的一块
     */
    public static byte[] getUploadBytes(String method, String clsId, String uid, String fileName, String command,
                                        String offset, byte[] content) {
        return ParamCoder.encode(create(method, clsId, uid, fileName, command, offset, content));
    }

    /**
     * 请求下载文件的第index块
     */
    public static byte[] getDownloadBytes(String method, String clsId, String uid, String fileName, int index) {
        return ParamCoder.encode(create(method, clsId, uid, fileName, index));
    }

    /**
     * 心跳
     */
    public static byte[] getHeartBeatBytes(String clsId, String sessionId) {
        return ParamCoder.encode(create(METHOD_HEARTBEAT, clsId, sessionId, System.currentTimeMillis()));
    }

    /**
     * 打开流
     */
    public static byte[] getOpenStream(String command, String uid, String content, boolean ack) {
        return ParamCoder.encode(create(command, uid, content, ack));
    }

    /**
     * 获取流
     */
    public static byte[] getGetStream(String command, String token) {
        return ParamCoder.encode(create(command, token));
    }

    public static byte[] getCloseStream(String token) {
        return ParamCoder.encode(create(METHOD_CLOSE_STREAM, token));
    }

    /**
     * 推送流数据：头与体各取前headerSize/bodySize字节
     */
    public static WebSocketMessage.MessageBuffer getSendStream(String token, byte[] header, int headerSize,
                                                               byte[] body, int bodySize) {
        byte[] h = new byte[Math.max(0, Math.min(headerSize, header == null ? 0 : header.length))];
        if (h.length > 0) {
            System.arraycopy(header, 0, h, 0, h.length);
        }
        byte[] b = new byte[Math.max(0, Math.min(bodySize, body == null ? 0 : body.length))];
        if (b.length > 0) {
            System.arraycopy(body, 0, b, 0, b.length);
        }
        byte[] data = ParamCoder.encode(create(METHOD_SEND_STREAM, token, h, b));
        WebSocketMessage.MessageBuffer buffer = new WebSocketMessage.MessageBuffer(data.length);
        buffer.write(data, 0, data.length);
        return buffer;
    }
}
