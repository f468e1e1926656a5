/*
 * Holds one sub-question of a student's fill-in work, with its ID, text, local sort key, full
 * score and the score the student earned, plus the per-blank answers beneath it. Both scores are
 * plain stored doubles; nothing here sums the answers' mBlankScore values into mStuScore.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动批改 填空题 每个学生的每个填空
 *
 */
public class CheckAutoFillOptionsInfo {
    /*
     * 小题ID
     */
    private String mOptionId;
    /**
     * 填空的题目
     */
    private String mOptionTitle;
    /**
     * 本地题目顺序
     */
    private String mSortOrder;
    /**
     * 这个子目的学生的分数
     */
    private double mStuScore;
    /**
     * 这个子目的分数
     */
    private double mOptionScore;

    /**
     * Created empty for each object; getmAnswerList returns this live list, so a caller's changes
     * to it change this object.
     */
    private List<CheckAutoFillAnswerInfo> mAnswerList = new ArrayList<CheckAutoFillAnswerInfo>();

    public String getmOptionId() {
        return mOptionId;
    }

    public void setmOptionId(String mOptionId) {
        this.mOptionId = mOptionId;
    }

    public String getmOptionTitle() {
        return mOptionTitle;
    }

    public void setmOptionTitle(String mOptionTitle) {
        this.mOptionTitle = mOptionTitle;
    }

    public String getmSortOrder() {
        return mSortOrder;
    }

    public void setmSortOrder(String mSortOrder) {
        this.mSortOrder = mSortOrder;
    }

    public double getmStuScore() {
        return mStuScore;
    }

    public void setmStuScore(double mStuScore) {
        this.mStuScore = mStuScore;
    }

    public List<CheckAutoFillAnswerInfo> getmAnswerList() {
        return mAnswerList;
    }

    /**
     * Replaces the list reference outright; a null here makes a later addmAnswerList throw
     * NullPointerException.
     */
    public void setmAnswerList(List<CheckAutoFillAnswerInfo> mAnswerList) {
        this.mAnswerList = mAnswerList;
    }

    public void addmAnswerList(CheckAutoFillAnswerInfo answer) {
        this.mAnswerList.add(answer);
    }

    public double getmOptionScore() {
        return mOptionScore;
    }

    public void setmOptionScore(double mOptionScore) {
        this.mOptionScore = mOptionScore;
    }
}
