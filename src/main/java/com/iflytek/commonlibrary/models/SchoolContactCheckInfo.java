/*
 * Per-class read statistics for a school notice: the class name, total and read counts, and a list
 * of SchoolContactStuList entries that only grows through addStuList.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校通知按班级的查看情况
 */
public class SchoolContactCheckInfo {

    private String className;
    /**
     * Both counts are strings, so they must be parsed before comparing or computing a ratio.
     */
    private String allCount;
    private String readCount;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getAllCount() {
        return allCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    /**
     * Created empty, so getmStuList never returns null; addStuList appends without any duplicate
     * check, and the getter returns this same list, so changes made through it change this object.
     */
    private List<SchoolContactStuList> mStuList = new ArrayList<SchoolContactStuList>();

    public List<SchoolContactStuList> getmStuList() {
        return mStuList;
    }

    public void addStuList(SchoolContactStuList stu) {
        mStuList.add(stu);
    }
}
