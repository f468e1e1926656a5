/*
 * Chat message attachment for a whiteboard session that holds just the one-byte flag. getContent
 * turns the flag into display text, and toJson wraps the flag in a nested data object tagged with
 * the RTS custom type.
 */
package com.iflytek.nimsdk.doodle.session;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时白板会话的聊天记录消息：flag 0 表示会话开始，1 表示会话结束。
 */
public class RTSAttachment implements MsgAttachment {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";
    private static final String KEY_FLAG = "flag";

    private byte flag;

    public RTSAttachment() {
    }

    public RTSAttachment(byte flag) {
        this.flag = flag;
    }

    public byte getFlag() {
        return flag;
    }

    /**
     * 消息的文字内容
     */
    public String getContent() {
        // Any flag other than 0 reads as the session having ended.
        return flag == 0 ? "发起了白板会话" : "结束了白板会话";
    }

    @Override
    public String toJson(boolean send) {
        // Builds {"type": RTS, "data": {"flag": n}} whatever the send argument is. If a put throws
        // JSONException, the trace is printed and the partly filled object is still returned as
        // text.
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, CustomAttachmentType.RTS);
            JSONObject data = new JSONObject();
            data.put(KEY_FLAG, flag);
            json.put(KEY_DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
