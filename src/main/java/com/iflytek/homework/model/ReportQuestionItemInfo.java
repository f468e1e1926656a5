/*
 * Holds the report data for one question item: its order, the source and student answers, right
 * and marked flags, audio length and URL, and three double scores. Options, image URLs and
 * RevisalPicInfo entries are collected through add methods that append in call order. The matching
 * getters hand back those same live lists, so changes made through a returned list show up in this
 * object. Being Serializable, an instance can be passed or stored as a whole.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.models.RevisalPicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportQuestionItemInfo implements Serializable {

    /**
     * The fixed version id keeps serialized instances readable across builds as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int mSorder;

    private String mSourceAnwser;

    private boolean mIsRight;

    private String mStuAnwser;

    private boolean mIsMarked;

    /**
     * The audio fields start initialised, so getAudioUrl returns a non-null string until
     * setAudioUrl is passed null.
     */
    private int mAudioTime = 0;

    private String mAudioUrl = "";

    /**
     * There is no setter for the options; addOptions is the only way to fill this list.
     */
    private List<String> mOptions = new ArrayList<String>();

    private ArrayList<String> mImgList = new ArrayList<String>();

    private ArrayList<RevisalPicInfo> mDingInfo = new ArrayList<RevisalPicInfo>();

    private double mSourceScore;

    /**
     * Read and written through getStuScore and setStuScore.
     */
    private double mStudentScore;

    private double mEvalScore;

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

    public int getSorder() {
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

    public double getStuScore() {
        return mStudentScore;
    }

    public void setAudioTime(int time) {
        mAudioTime = time;
    }

    public void setAudioUrl(String url) {
        mAudioUrl = url;
    }

    public void setIsMarked(boolean ismarked) {
        mIsMarked = ismarked;
    }

    public void setIsRight(boolean isright) {
        mIsRight = isright;
    }

    public void setSorder(int sorder) {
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
