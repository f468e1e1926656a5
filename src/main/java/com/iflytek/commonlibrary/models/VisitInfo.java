/*
 * Plain holder for one visitor record: visitor id, avatar, name, a long time value, a teacher
 * token and a grade, plus total and today visit counts. All members are unchecked getter/setter
 * pairs, and nothing is initialized, so unset strings are null and the time is 0.
 */
package com.iflytek.commonlibrary.models;

public class VisitInfo {
    private String mVisitorId;
    private String mAvator;
    private String mName;
    private long mTime;
    private String mTeachertoken;
    private String mGrade;
    /**
     * Both visit counts are Strings, so they must be parsed before any arithmetic or numeric
     * comparison.
     */
    private String mAllVisit;
    private String mTodayVisit;

    public String getAllVisit() {
        return mAllVisit;
    }

    public void setAllVisit(String mAllVisit) {
        this.mAllVisit = mAllVisit;
    }

    public String getTodayVisit() {
        return mTodayVisit;
    }

    public void setTodayVisit(String mTodayVisit) {
        this.mTodayVisit = mTodayVisit;
    }

    public String getAvator() {
        return mAvator;
    }

    public void setAvator(String mAvator) {
        this.mAvator = mAvator;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getTeachertoken() {
        return mTeachertoken;
    }

    public void setTeachertoken(String mTeachertoken) {
        this.mTeachertoken = mTeachertoken;
    }

    public String getGrade() {
        return mGrade;
    }

    public void setGrade(String mGrade) {
        this.mGrade = mGrade;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    public String getVisitorId() {
        return mVisitorId;
    }

    public void setVisitorId(String mVisitorId) {
        this.mVisitorId = mVisitorId;
    }
}
