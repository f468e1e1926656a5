/*
 * Plain holder pairing a user id with a photo value through getters and setters; both fields start
 * null.
 */
package com.iflytek.commonlibrary.models;

/**
 * 图像
 */
public class AvatarInfo {
    private String mUserid;
    private String mPhoto;
    public String getUserid() {
        return mUserid;
    }

    public void setUserid(String mUserid) {
        this.mUserid = mUserid;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }
}
