/*
 * Holds one big question within a single student's auto-marked fill-in work and owns its list of
 * blanks. Data nests downward: CheckAutoFillStudenListInfo holds these, each of these holds
 * CheckAutoFillOptionsInfo items, and each of those holds CheckAutoFillAnswerInfo answers.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空 每个学生的大题的信息
 *
 */
public class CheckAutoFillBigQuesInfo {
    /**
     * 大题的ID
     */
    private String mMainId;
    /**
     * 大题保存的题目
     */
    private String mTitle;

    /**
     * Starts empty, so addmOptions works without any setup; mOptionCount is a separate value and
     * is not updated when items are added.
     */
    private List<CheckAutoFillOptionsInfo> mOptions = new ArrayList<CheckAutoFillOptionsInfo>();
    /**
     * 这个大题的选项个数
     */
    private int mOptionCount;
    /**
     * 这个大题的每个选项的分数
     */
    private double mOptionScore;
    /**
     * 是否是空题
     */
    private boolean mIsBlank;

    public String getmMainId() {
        return mMainId;
    }

    public void setmMainId(String mMainId) {
        this.mMainId = mMainId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public boolean ismIsBlank() {
        return mIsBlank;
    }

    public void setmIsBlank(boolean mIsBlank) {
        this.mIsBlank = mIsBlank;
    }

    public List<CheckAutoFillOptionsInfo> getmOptions() {
        return mOptions;
    }

    /**
     * Stores the given list itself, so later calls to addmOptions add into the caller's list;
     * passing null makes a later addmOptions throw NullPointerException.
     */
    public void setmOptions(List<CheckAutoFillOptionsInfo> mOptions) {
        this.mOptions = mOptions;
    }

    public void addmOptions(CheckAutoFillOptionsInfo options) {
        mOptions.add(options);
    }

    public double getmOptionScore() {
        return mOptionScore;
    }

    public void setmOptionScore(double mOptionScore) {
        this.mOptionScore = mOptionScore;
    }

    public int getmOptionCount() {
        return mOptionCount;
    }

    public void setmOptionCount(int mOptionCount) {
        this.mOptionCount = mOptionCount;
    }
}
