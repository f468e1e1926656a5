/*
 * Holds one tutor's display data: avatar URL, display name, school name, star count, and
 * consumption and seconds values, each read and written only through its getter and setter.
 */
package com.iflytek.nimsdk.model;

import java.io.Serializable;

public class TutorInfo implements Serializable {

    /**
     * Consumption and seconds are kept as strings, so callers that need numbers must parse them.
     */
    private String mAvatorUrl, mDisplayName, mSchoolName, mConsume, mSecond;
    private int mStarCount;

    public String getmAvatorUrl() {
        return mAvatorUrl;
    }

    public void setmAvatorUrl(String mAvatorUrl) {
        this.mAvatorUrl = mAvatorUrl;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public void setmDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public String getmSchoolName() {
        return mSchoolName;
    }

    public void setmSchoolName(String mSchoolName) {
        this.mSchoolName = mSchoolName;
    }

    public int getmStarCount() {
        return mStarCount;
    }

    public void setmStarCount(int mStarCount) {
        this.mStarCount = mStarCount;
    }

    public String getmConsume() {
        return mConsume;
    }

    public void setmConsume(String mConsume) {
        this.mConsume = mConsume;
    }

    public String getmSecond() {
        return mSecond;
    }

    public void setmSecond(String mSecond) {
        this.mSecond = mSecond;
    }


}
