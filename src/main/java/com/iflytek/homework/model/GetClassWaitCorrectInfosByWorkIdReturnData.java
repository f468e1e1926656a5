/*
 * Gson maps a response body onto this class: a status code, a message and a list of DataItem
 * entries, each with a class name, a class id and an uncorrected count. There are no setters, so
 * values come only from deserialization or the DataItem constructor.
 */
package com.iflytek.homework.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetClassWaitCorrectInfosByWorkIdReturnData {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private List<DataItem> data;


    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataItem> getData() {
        return data;
    }



    /**
     * Only code 1 counts as success; data can still be null if the body has no data field.
     */
    public boolean isOK(){
        return code == 1;
    }

    public static class DataItem{
        /*
         *          #classname: 班级名称
         *          #uncorrect: 未批改数
         *          #classid: 教学班id
         */
        @SerializedName("classname")
        private String className;
        @SerializedName("uncorrect")
        private int uncorrect;
        @SerializedName("classid")
        private String classid;


        public String getClassName() {
            return className;
        }

        public int getUncorrect() {
            return uncorrect;
        }

        public String getClassid() {
            return classid;
        }

        public DataItem(String className, int uncorrect, String classid) {
            this.className = className;
            this.uncorrect = uncorrect;
            this.classid = classid;
        }
    }
}
