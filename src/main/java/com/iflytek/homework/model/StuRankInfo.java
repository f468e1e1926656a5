/*
 * Serializable pair of an int rank and a date string; the date is stored as given and never parsed
 * here.
 */
package com.iflytek.homework.model;

import java.io.Serializable;

public class StuRankInfo implements Serializable {
    private int mRank;
    private String mDate;
    
    public String getmDate() {
        return mDate;
    }
    public void setmDate(String mDate) {
        this.mDate = mDate;
    }
    public int getmRank() {
        return mRank;
    }
    public void setmRank(int mRank) {
        this.mRank = mRank;
    }
    
}
