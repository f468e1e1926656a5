/*
 * Result model that keeps the unparsed reply text alongside the code and message set by the
 * request class.
 */
package com.iflytek.homework.createhomework.volumelibrary.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class GetPaperQuestionsModel extends BaseModel {

    /**
     * 原始数据
     */
    private String oriResponse;

    public String getOriResponse() {
        return oriResponse;
    }

    public void setOriResponse(String response) {
        this.oriResponse = response;
    }
}
