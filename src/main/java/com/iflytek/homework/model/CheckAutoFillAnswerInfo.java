/*
 * Holds one student's answer for a single blank of an auto-marked fill-in question, the innermost
 * level below CheckAutoFillOptionsInfo's answer list. It keeps the server's verdict and a separate
 * local verdict side by side, so the two can be compared or shown independently.
 */
package com.iflytek.homework.model;

/**
 * 自动批改 填空题 每个学生的每个填空框的答案
 *
 */
public class CheckAutoFillAnswerInfo {
    /*
     * 填空空的答案（索引）
     */
    private int mIndex;
    /**
     * 第几个填空框对应的答案
     */
    private String mBlankAnswer;
    /**
     * 答案图片的地址
     */
    private String mAnswerAddress;
    /**
     * 服务器上跟这个填空框的批改情况
     */
    private boolean mIsRight;
    /**
     * 放当前选项的分数
     */
    private double mBlankScore;
    /**
     * 本地的批改情况
     */
    private boolean mLocalIsRight;

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getmBlankAnswer() {
        return mBlankAnswer;
    }

    public void setmBlankAnswer(String mBlankAnswer) {
        this.mBlankAnswer = mBlankAnswer;
    }

    public String getmAnswerAddress() {
        return mAnswerAddress;
    }

    public void setmAnswerAddress(String mAnswerAddress) {
        this.mAnswerAddress = mAnswerAddress;
    }

    /**
     * Reads the server-side verdict, which stays false until setmIsRight is called; changing the
     * local verdict never touches it.
     */
    public boolean getmIsRight() {
        return mIsRight;
    }

    public void setmIsRight(boolean mIsRight) {
        this.mIsRight = mIsRight;
    }

    /**
     * Zero until set; nothing here derives it from the verdicts.
     */
    public double getmBlankScore() {
        return mBlankScore;
    }

    public void setmBlankScore(double mBlankScore) {
        this.mBlankScore = mBlankScore;
    }

    public boolean ismLocalIsRight() {
        return mLocalIsRight;
    }

    public void setmLocalIsRight(boolean mLocalIsRight) {
        this.mLocalIsRight = mLocalIsRight;
    }
}
