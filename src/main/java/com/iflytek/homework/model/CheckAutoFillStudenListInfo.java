/*
 * Top of the fill-in marking model: one entry per student, holding the student's ID, name, avatar
 * link and total score, plus that student's big questions. The total score is stored as given and
 * is not computed from the nested scores.
 */
package com.iflytek.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动批改 填空进入后数据的模型类 （学生列表）【班级下学生列表】
 *
 */
public class CheckAutoFillStudenListInfo implements Serializable {
    //学生提交的题目数据的ID
    private String mStudentId;
    //学生名称
    private String mDisplayName;
    //学生头像地址
    private String mAvatorUrl;
    //这个学生的总分数
    private double mStudentScore;

    /**
     * Starts empty, so addmBigList can be called at once; setmBigList swaps in the caller's list,
     * and later adds go into that list.
     */
    private List<CheckAutoFillBigQuesInfo> mBigList = new ArrayList<CheckAutoFillBigQuesInfo>();

    public String getmStudentId() {
        return mStudentId;
    }

    public void setmStudentId(String mStudentId) {
        this.mStudentId = mStudentId;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public void setmDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public String getmAvatorUrl() {
        return mAvatorUrl;
    }

    public void setmAvatorUrl(String mAvatorUrl) {
        this.mAvatorUrl = mAvatorUrl;
    }

    public List<CheckAutoFillBigQuesInfo> getmBigList() {
        return mBigList;
    }

    public void setmBigList(List<CheckAutoFillBigQuesInfo> mBigList) {
        this.mBigList = mBigList;
    }

    public void addmBigList(CheckAutoFillBigQuesInfo bigInfo) {
        mBigList.add(bigInfo);
    }

    public double getmStudentScore() {
        return mStudentScore;
    }

    public void setmStudentScore(double mStudentScore) {
        this.mStudentScore = mStudentScore;
    }
}
