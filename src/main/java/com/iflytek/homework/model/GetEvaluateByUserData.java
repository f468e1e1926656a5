/*
 * Response wrapper with a code, a message and a Data object holding a list of tag ids and a
 * comment. Each field is mapped by its SerializedName key. Only getters are offered, so values
 * come from parsing or, for Data, its constructor.
 */
package com.iflytek.homework.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 某个学生作业已保存的评语和评价标签，由Gson解析
 */
public class GetEvaluateByUserData {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    /**
     * Stays null when the response has no data key, so check isOK and null before reading it.
     */
    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Only code 1 counts as success.
     */
    public boolean isOK() {
        return code == 1;
    }

    public static class Data {
        @SerializedName("evaluateids")
        private List<String> evaluateids;

        @SerializedName("comment")
        private String comment;

        public Data(List<String> evaluateids, String comment) {
            this.evaluateids = evaluateids;
            this.comment = comment;
        }

        public List<String> getEvaluateids() {
            return evaluateids;
        }

        public String getComment() {
            return comment;
        }
    }
}
