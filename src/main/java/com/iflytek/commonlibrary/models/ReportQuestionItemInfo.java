/*
 * Holds one question's result inside a report: its order number, reference and student answers,
 * full and student scores, right and marked flags, an optional audio clip, and lists of options,
 * image paths and RevisalPicInfo entries. ReportQuestionInfo collects these items through
 * addReportQuestionItem. Each list starts empty and grows only through its add method. The getters
 * return the live lists, so callers that modify them modify this item.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportQuestionItemInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    private String mSorder; // 顺序号
    private String mSourceAnwser;
    private String mStuAnwser;
    private double mStudentScore;
    private double mSourceScore;
    private boolean mIsRight;
    private boolean mIsMarked;
    private boolean isBlank;
    /**
     * The audio fields start at 0 and an empty string, so an item without audio returns those
     * values rather than null.
     */
    private int mAudioTime = 0;
    private String mAudioUrl = "";
    /**
     * Appended through addOptions. No setter replaces it, so getOptions never returns null.
     */
    private List<String> mOptions = new ArrayList<>();
    private ArrayList<String> mImgList = new ArrayList<>();
    private ArrayList<RevisalPicInfo> mDingInfo = new ArrayList<>();
    /**
     * Kept apart from mStudentScore and changed only through setEvalScore.
     */
    private double mEvalScore;


    public boolean isBlank() {
        return isBlank;
    }

    public void setBlank(boolean blank) {
        isBlank = blank;
    }

    public void addImgList(String img) {
        mImgList.add(img);
    }

    public ArrayList<String> getImgList() {
        return mImgList;
    }

    public void addOptions(String option) {
        mOptions.add(option);
    }

    public int getAudioTime() {
        return mAudioTime;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public boolean getIsMarked() {
        return mIsMarked;
    }

    public boolean getIsRight() {
        return mIsRight;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public String getSorder() {
        return mSorder;
    }

    public String getSourceAnwser() {
        return mSourceAnwser;
    }

    public double getSourceScore() {
        return mSourceScore;
    }

    public String getStuAnwser() {
        return mStuAnwser;
    }

    /**
     * The getter and setter for mStudentScore use the shorter name StuScore.
     */
    public double getStuScore() {
        return mStudentScore;
    }

    public void setAudioTime(int time) {
        this.mAudioTime = time;
    }

    public void setAudioUrl(String url) {
        this.mAudioUrl = url;
    }

    public void setIsMarked(boolean ismarked) {
        this.mIsMarked = ismarked;
    }

    public void setIsRight(boolean isright) {
        this.mIsRight = isright;
    }

    public void setSorder(String sorder) {
        this.mSorder = sorder;
    }

    public void setSourceAnwser(String anwser) {
        this.mSourceAnwser = anwser;
    }

    public void setSourceScore(double score) {
        this.mSourceScore = score;
    }

    public void setStuAnwser(String anwser) {
        this.mStuAnwser = anwser;
    }

    public void setStuScore(double score) {
        this.mStudentScore = score;
    }

    public double getEvalScore() {
        return mEvalScore;
    }

    public void setEvalScore(double mEvalScore) {
        this.mEvalScore = mEvalScore;
    }

    public void addDingInfo(RevisalPicInfo info) {
        mDingInfo.add(info);
    }

    public ArrayList<RevisalPicInfo> getDingInfo() {
        return mDingInfo;
    }
}
