/*
 * Carries one thumbnail entry of a notice: thumbnail, a type code, a URL, two ids and a duration.
 * It is Serializable so it can travel inside NoticeListViewInfo's thumbnail list. All fields start
 * null or 0 and are set only through the m-prefixed accessors.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

public class NoticeThumbInfo implements Serializable {

	private String mThumbnail;
    /**
     * The type is a bare int code; no values are defined here.
     */
    private int mType;
    private String mUrl;
    
    private String mID;
    private String mLessID;
    /**
     * The duration is stored as text, so any numeric use needs parsing by the caller.
     */
    private String mDuration;
    
    public String getmThumbnail() {
        return mThumbnail;
    }

    public void setmThumbnail(String mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }
    
    public String getmID() {
        return mID;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }
    
    public String getmLessID() {
        return mLessID;
    }

    public void setmLessID(String mLessID) {
        this.mLessID = mLessID;
    }
    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }
}
