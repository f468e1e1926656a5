/*
 * Builds a JSON string with one bankCode field using Gson, e.g. "x" gives {"bankCode":"x"}.
 */
package com.iflytek.commonlibrary.utils;

import com.google.gson.Gson;

public class BigDataSubject {
    private String bankCode;

    private String getBankCode() {
        return bankCode;
    }

    private void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
    private BigDataSubject(String bankCode ) {
        super();
        this.bankCode = bankCode;
    }

    /**
     * With Gson's default settings a null code is omitted, which gives {}.
     */
    public static String getSubject(String code){
        Gson gson = new Gson();
        return gson.toJson(new BigDataSubject(code));
    }
}
