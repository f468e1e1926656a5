/*
 * Data holder for a response's shared code and msg plus an in-memory tag; isOk compares code with
 * 1.
 */
package com.iflytek.commonlibrary.common;

/**
 * 接口返回结果的公共部分：code（1为成功）与msg。具体接口的model继承本类并加上data等字段
 */
public class BaseModel {

    /** 成功的code */
    private static final int OK_CODE = 1;

    /**
     * A model never given a code keeps 0, which isOk treats as failure.
     */
    private int code;

    /** 请求时带的标记（不参与json解析） */
    private transient Object tag;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * code为1表示成功
     */
    public boolean isOk() {
        return code == OK_CODE;
    }

    public int getOkCode() {
        return OK_CODE;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
