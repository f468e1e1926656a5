/*
 * Mutable carrier of a type code, title, class id, work id and position, each reached through a
 * plain getter and setter; nothing is validated or derived.
 */
package com.iflytek.commonlibrary.models;

public class ExcellentBus {
    private int mType;
    private String mTitle;
    private String classid;
    private String workid;
    /**
     * Defaults to 0, the same as a real first index, so an unset position cannot be told apart
     * from one set to 0.
     */
    private int position;

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
