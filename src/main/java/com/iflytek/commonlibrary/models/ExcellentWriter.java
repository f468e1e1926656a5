/*
 * Serializable holder for one student author of an excellent assignment: user id, submission id,
 * display name and photo, so it can be written with Java serialization, for example as a Bundle
 * extra.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**
 * 优秀作业的作者（学生）
 */
public class ExcellentWriter implements Serializable {

    private String userid;
    /**
     * shwid is a primitive long here, while GeTuiInfo keeps its shwid as a String, so moving the
     * value between the two needs a conversion.
     */
    private long shwid;
    private String displayname;
    private String photo;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public long getShwid() {
        return shwid;
    }

    public void setShwid(long shwid) {
        this.shwid = shwid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
