/*
 * Serializable record that ties an mSQueId string to an int mMcvCount and an int question type.
 */
package com.iflytek.homework.model;

import java.io.Serializable;

public class SQueMcvInfo implements Serializable {

    private String mSQueId;

    private int mMcvCount;

    /**
     * Stored as a plain int that starts at 0; no range check is made, so setQueType accepts any
     * value.
     */
    private int mQueType;

    public String getSQueId() {
        return mSQueId;
    }

    public void setSQueId(String mSQueId) {
        this.mSQueId = mSQueId;
    }

    public int getMcvCount() {
        return mMcvCount;
    }

    public void setMcvCount(int mMcvCount) {
        this.mMcvCount = mMcvCount;
    }

    public int getQueType() {
        return mQueType;
    }

    public void setQueType(int queType) {
        this.mQueType = queType;
    }
}
