/*
 * Holder for one student who watched a micro-lesson: id, name, avatar address and a time value,
 * all set through setters.
 */
package com.iflytek.commonlibrary.models;

/**
 * 看过微课的学生
 */
public class McvStudInfo {

    private String stuId;
    private String name;
    private String headImg;
    /**
     * A primitive long, so it reads 0 when never set; its unit is not fixed by this class.
     */
    private long time;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
