/*
 * Bundles the user, homework and work ids as strings for one homework list item; it is built empty
 * or with all three, and changed through setters.
 */
package com.iflytek.commonlibrary.homeworkdetail.other;

/**
 * 作业列表单条数据
 *
 */
public class EventHomeworkGetData {

    // 学生
    private String userid;
    // 作业id
    private String shwid;
    // 作业基本信息
    private String workid; // int 类型 图片类型时为空

    public EventHomeworkGetData() {
    }

    /**
     * Arguments are stored as given with no null checks, so any of the three ids may be null.
     */
    public EventHomeworkGetData(String userid, String shwid, String workid) {
        this.userid = userid;
        this.shwid = shwid;
        this.workid = workid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getShwid() {
        return shwid;
    }

    public void setShwid(String shwid) {
        this.shwid = shwid;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }
}
