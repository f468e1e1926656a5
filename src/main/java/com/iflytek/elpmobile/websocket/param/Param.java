package com.iflytek.elpmobile.websocket.param;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息服务器的一条协议消息：方法名加按位置排列的参数（字符串或二进制），以及本地分发用的优先级
 */
public class Param {

    private String mMethod = "";
    private final List<byte[]> mParams = new ArrayList<byte[]>();
    private int mPriority = 0;
    private long mTimeout = 0;

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method == null ? "" : method;
    }

    public int GetPriority() {
        return mPriority;
    }

    public void SetPriority(int priority) {
        mPriority = priority;
    }

    /**
     * 在index位置放入参数（index超过当前个数时中间补空参数）
     */
    public void addParam(int index, byte[] value) {
        byte[] v = value == null ? new byte[0] : value;
        while (mParams.size() < index) {
            mParams.add(new byte[0]);
        }
        if (index < mParams.size()) {
            mParams.set(index, v);
        } else {
            mParams.add(v);
        }
    }

    public void addParam(int index, String value) {
        addParam(index, toBytes(value));
    }

    /**
     * 追加一个参数
     */
    public void addParam(String value) {
        addParam(mParams.size(), value);
    }

    public void addParam(byte[] value) {
        addParam(mParams.size(), value);
    }

    public byte[] getBytes(int index) {
        return index >= 0 && index < mParams.size() ? mParams.get(index) : new byte[0];
    }

    /**
     * 第index个参数的文本，不存在时为""
     */
    public String getString(int index) {
        try {
            return new String(getBytes(index), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(getBytes(index));
        }
    }

    public int getSize() {
        return mParams.size();
    }

    public int size() {
        return mParams.size();
    }

    /**
     * 把参数文本解析为JSON对象，不是JSON时返回null
     */
    public JSONObject getJson(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 记下延后执行的时刻（重新入队等待下次执行）
     */
    public void setTimeout() {
        mTimeout = System.currentTimeMillis();
    }

    public long getTimeout() {
        return mTimeout;
    }

    static byte[] toBytes(String value) {
        if (value == null) {
            return new byte[0];
        }
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value.getBytes();
        }
    }
}
