/*
 * Gson target for the share endpoint's reply, adding a string data payload and a long responsetime
 * to the BaseModel fields.
 */
package com.iflytek.homework.modules.login.http;

import com.iflytek.commonlibrary.common.BaseModel;

public class QRDoShareFromWebResponse extends BaseModel {

    private String data;
    private long responsetime;

    /**
     * Gson needs a no-argument constructor to create the object.
     */
    public QRDoShareFromWebResponse() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getResponsetime() {
        return responsetime;
    }

    public void setResponsetime(long responsetime) {
        this.responsetime = responsetime;
    }
}
