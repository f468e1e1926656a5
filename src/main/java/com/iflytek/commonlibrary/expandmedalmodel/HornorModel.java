package com.iflytek.commonlibrary.expandmedalmodel;

import java.io.Serializable;

/**
 * A medal (honour) the teacher has earned and not yet collected: its id, its title (which names
 * the picture file) and the folder of the medal pictures.
 */
public class HornorModel implements Serializable {

    private String honorid;
    private String title;
    private String picPath;

    public String getHonorid() {
        return honorid;
    }

    public void setHonorid(String honorid) {
        this.honorid = honorid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
