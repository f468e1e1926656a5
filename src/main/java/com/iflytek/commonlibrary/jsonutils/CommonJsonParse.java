/*
 * Small readers that parse a response string as a JSON object and return one field from it. Each
 * catches any exception, logs it, and returns a default instead: 0 for codes and time, -1 or ""
 * for "data", "" for messages, false for the password flag, and null from getObjectValue.
 */
package com.iflytek.commonlibrary.jsonutils;

import android.util.Log;

import org.json.JSONObject;

/**
 * 类描述：通用Json解析类
 */
public class CommonJsonParse {
    private static final String TAG = "CommonJsonParse";

    /**
     * Reads the top-level "code"; 0 when it is missing, not a number, or the text cannot be
     * parsed.
     */
    public static int getRequestCode(String result) {
        int code = 0;
        try {
            JSONObject obj = new JSONObject(result);
            code = obj.optInt("code", 0);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return code;
    }

    public static long getRequestTime(String result) {
        long time = 0;
        try {
            JSONObject obj = new JSONObject(result);
            // Read as text and then parsed, so both 1700 and "1700" give 1700; non-numeric text
            // throws, is caught, and gives 0.
            time = Long.parseLong(obj.optString("responsetime", "0"));
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return time;
    }

    public static int getRequestCode(String result, String codeName) {
        int code = 0;
        try {
            JSONObject obj = new JSONObject(result);
            code = obj.optInt(codeName, 0);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return code;
    }

    public static int getRequestCode2(String result, String codeName) {
        int code = 0;
        try {
            // Reads the field from the nested "data" object; a missing "data" makes getJSONObject
            // throw, giving 0.
            JSONObject obj = new JSONObject(result).getJSONObject("data");
            code = obj.optInt(codeName, 0);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return code;
    }

    public static String getRequestMsg(String result) {
        String msg = "";
        try {
            JSONObject obj = new JSONObject(result);
            msg = obj.optString("msg", "");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return msg;
    }

    /**
     * 获取某一个key的value
     */
    public static String getObjectValue(String key, String result) {
        // Null here, unlike the "" for a missing key, tells the caller the text could not be
        // parsed at all.
        String msg = null;
        try {
            JSONObject obj = new JSONObject(result);
            msg = obj.optString(key, "");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return msg;
    }

    public static int getRequestData(String result) {
        // Defaults to -1 so a real 0 in "data" can be told apart from a missing or unparseable
        // value.
        int data = -1;
        try {
            JSONObject obj = new JSONObject(result);
            data = obj.optInt("data", -1);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return data;
    }

    public static String getRequestData2(String result) {
        String data = "";
        try {
            JSONObject obj = new JSONObject(result);
            data = obj.optString("data", "");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return data;
    }

    /*获取是否是简单密码*/
    public static boolean judgePassIsEasy(String result) {
        boolean data = false;
        try {
            JSONObject obj = new JSONObject(result);
            // Returns "needchange"; false when it is absent or the response cannot be parsed.
            data = obj.optBoolean("needchange", false);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return data;
    }
}
