/*
 * Mirrors the list response so gson can fill it by field name. The outer data holds an object
 * whose own data is the list of homework entries, read with getData().getData(). Either level
 * stays null when the response lacks that key.
 */
package com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * One page of the teacher's homework list, parsed by gson from the whole response body:
 * {"data": {"data": [ {workid, title, classes, createtime, voicetype, worktype}, ... ]}}.
 */
public class HomeWorkModel extends BaseModel {

    /**
     * Field names must match the JSON keys, because gson maps them by name here.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * Static, so gson can create it without an enclosing instance.
     */
    public static class DataBeanX {
        /**
         * The entries in the order of the response array; null if the inner object has no data
         * key.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Keys absent from an entry leave its strings null and its numbers 0, so a voicetype or
         * worktype of 0 looks the same as a missing one.
         */
        public static class DataBean {
            private String workid;      //作业id
            private String title;       //作业名字
            private String classes;     //接收班级
            private long createtime;    //创建时间
            private int voicetype;      //0: 无口语主观题
            private int worktype;       //作业类型

            public String getWorkid() {
                return workid;
            }

            public void setWorkid(String workid) {
                this.workid = workid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getClasses() {
                return classes;
            }

            public void setClasses(String classes) {
                this.classes = classes;
            }

            public long getCreatetime() {
                return createtime;
            }

            public void setCreatetime(long createtime) {
                this.createtime = createtime;
            }

            public int getVoicetype() {
                return voicetype;
            }

            public void setVoicetype(int voicetype) {
                this.voicetype = voicetype;
            }

            public int getWorktype() {
                return worktype;
            }

            public void setWorktype(int worktype) {
                this.worktype = worktype;
            }
        }
    }
}
