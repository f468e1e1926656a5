/*
 * Groups one entry's creation time, day consumption and day count strings with the TutorInfo
 * records that belong to it.
 */
package com.iflytek.nimsdk.model;

import java.util.ArrayList;
import java.util.List;

public class TutorMainInfo {
    private String mCreateTime, mDayConsume, mDayCount;
    /**
     * Starts empty so addmList works without setmList; setmList swaps in the given list, and later
     * addmList calls add to that list.
     */
    private List<TutorInfo> mList = new ArrayList<>();

    public List<TutorInfo> getmList() {
        return mList;
    }

    public void setmList(List<TutorInfo> mList) {
        this.mList = mList;
    }

    public void addmList(TutorInfo info) {
        mList.add(info);
    }

    public String getmCreateTime() {
        return mCreateTime;
    }

    public void setmCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public String getmDayCount() {
        return mDayCount;
    }

    public void setmDayCount(String mDayCount) {
        this.mDayCount = mDayCount;
    }

    public String getmDayConsume() {
        return mDayConsume;
    }

    public void setmDayConsume(String mDayConsume) {
        this.mDayConsume = mDayConsume;
    }


}
