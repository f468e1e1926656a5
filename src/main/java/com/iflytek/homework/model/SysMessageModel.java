/*
 * BaseModel subclass carrying a SysMessageBean payload and a long response time.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class SysMessageModel extends BaseModel {

    private SysMessageBean data;
    /**
     * Sits beside data rather than inside it, so it stays readable even when data is null.
     */
    private long responsetime;

    public SysMessageBean getData() {
        return data;
    }

    public void setData(SysMessageBean data) {
        this.data = data;
    }

    public long getResponsetime() {
        return responsetime;
    }

    public void setResponsetime(long responsetime) {
        this.responsetime = responsetime;
    }

    /**
     * Static nested class, so it can be built without a SysMessageModel instance; it holds an
     * unread count, a long last time and the last content string.
     */
    public static class SysMessageBean {

        private int unreadcount;
        /**
         * Kept as a long, with no unit or conversion applied here.
         */
        private long lasttime;
        private String lastcontent;

        public int getUnreadcount() {
            return unreadcount;
        }

        public void setUnreadcount(int unreadcount) {
            this.unreadcount = unreadcount;
        }

        public long getLasttime() {
            return lasttime;
        }

        public void setLasttime(long lasttime) {
            this.lasttime = lasttime;
        }

        public String getLastcontent() {
            return lastcontent;
        }

        public void setLastcontent(String lastcontent) {
            this.lastcontent = lastcontent;
        }
    }
}
