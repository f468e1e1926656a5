/*
 * Wraps a JSONObject so callers read string fields without handling parse errors.
 */
package com.iflytek.online.net;

import org.json.JSONObject;

/**
 * 消息内容(JSON文本)的解析，取不到的字段返回空字符串
 */
public class JSonParser {
    private JSONObject mJson;

    /**
     * Null or malformed content yields an empty object, so isValid is false and every field reads
     * as "".
     */
    public JSonParser(String content) {
        try {
            mJson = new JSONObject(content);
        } catch (Exception e) {
            mJson = new JSONObject();
        }
    }

    public boolean isValid() {
        return mJson.length() > 0;
    }

    public String getParam(String key) {
        // Missing keys return "", and non-string values come back as their text form, e.g. 5
        // becomes "5".
        return mJson.optString(key, "");
    }
}
