/*
 * Holds a student's on-time, late and not-submitted counts as strings, an avatar URL, and a list
 * of StuRankInfo entries.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class StuReportInfo {
    /**
     * Counts are kept as strings exactly as set, with no numeric check.
     */
    private String mOntimeCount;
    private String mLateCount;
    private String mNotsubmitCount;
    private String mAvatorUrl;
    
    /**
     * Starts as an empty list so addmList works at once. getmList returns this same list, and
     * setmList replaces it outright, so passing null there makes a later addmList throw
     * NullPointerException.
     */
    private List<StuRankInfo> mList=new ArrayList<StuRankInfo>();

    public String getmOntimeCount() {
        return mOntimeCount;
    }

    public void setmOntimeCount(String mOntimeCount) {
        this.mOntimeCount = mOntimeCount;
    }

    public String getmLateCount() {
        return mLateCount;
    }

    public void setmLateCount(String mLateCount) {
        this.mLateCount = mLateCount;
    }

    public String getmNotsubmitCount() {
        return mNotsubmitCount;
    }

    public void setmNotsubmitCount(String mNotsubmitCount) {
        this.mNotsubmitCount = mNotsubmitCount;
    }

    public List<StuRankInfo> getmList() {
        return mList;
    }

    public void setmList(List<StuRankInfo> mList) {
        this.mList = mList;
    }
    
    public void addmList(StuRankInfo info) {
        this.mList.add(info);
    }

    public String getmAvatorUrl() {
        return mAvatorUrl;
    }

    public void setmAvatorUrl(String mAvatorUrl) {
        this.mAvatorUrl = mAvatorUrl;
    }
    
}
