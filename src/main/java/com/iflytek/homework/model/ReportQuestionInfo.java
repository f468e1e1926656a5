/*
 * Serializable report entry for one question: card and question ids, type, title, counts, scores
 * and correctness codes, plus three growing lists of picture paths, RevisalPicInfo records and
 * ReportQuestionItemInfo sub-items. The lists have no setters or remove methods, so only the add
 * methods grow them, and their getters return the lists themselves. Serializing an instance also
 * needs every element type in those lists to be serializable.
 */
package com.iflytek.homework.model;

import com.iflytek.commonlibrary.models.RevisalPicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportQuestionInfo implements Serializable {

    private String mCardId;
    private String mQuestionId;
    private String mTypeName;
    private int mTypeId = 0;
    private String mTitle;
    /**
     * Set only through setQuesCount and read through getQuestionCount; it is not tied to
     * mQuestionList, so the stored count and the list size can differ.
     */
    private int mQuesCount = 0;
    /**
     * mTotalScore and mBigScore are separate doubles; neither is computed from the sub-items in
     * mQuestionList.
     */
    private double mTotalScore = 0;
    private double mBigScore = 0;
    /**
     * mIsRight and mISCompeleted are int codes, not booleans, with no range check in their
     * setters.
     */
    private int mIsRight = 0;
    private int mISCompeleted = 0;
    /**
     * Only this flag and mIscheckSmall are booleans; mIscheckSmall alone starts true.
     */
    private boolean mIsObj = false;
    private boolean mIscheckSmall = true;
    private ArrayList<String> mBigQuesPicList = new ArrayList<>();
    private ArrayList<RevisalPicInfo> mBigDingInfo = new ArrayList<>();
    private List<ReportQuestionItemInfo> mQuestionList = new ArrayList<>();


    public void setQuestionId(String questionid) {
        mQuestionId = questionid;
    }

    public String getQuestionId() {
        return mQuestionId;
    }

    public void setCardId(String id) {
        mCardId = id;
    }

    public String getCardId() {
        return mCardId;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeId(int typeId) {
        mTypeId = typeId;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setQuesCount(int quesCount) {
        mQuesCount = quesCount;
    }

    public int getQuestionCount() {
        return mQuesCount;
    }

    public void setTotalScore(double totalScore) {
        mTotalScore = totalScore;
    }

    public double getTotalScore() {
        return mTotalScore;
    }

    public void setIsObj(boolean isObj) {
        mIsObj = isObj;
    }

    public boolean getIsObj() {
        return mIsObj;
    }

    public void addReportQuestionItem(ReportQuestionItemInfo questionInfo) {
        mQuestionList.add(questionInfo);
    }

    public List<ReportQuestionItemInfo> getReportQuestionList() {
        return mQuestionList;
    }

    public boolean ischeckSmall() {
        return mIscheckSmall;
    }

    public void setIscheckSmall(boolean ischeckSmall) {
        this.mIscheckSmall = ischeckSmall;
    }

    public void addBigQuesPicList(String pic) {
        mBigQuesPicList.add(pic);
    }

    /**
     * Returns the live list, so a caller's add or clear changes this report entry.
     */
    public ArrayList<String> getBigQuesPicList() {
        return mBigQuesPicList;
    }

    public void addBigDingInfo(RevisalPicInfo info) {
        mBigDingInfo.add(info);
    }

    public ArrayList<RevisalPicInfo> getBigDingInfo() {
        return mBigDingInfo;
    }

    public double getBigScore() {
        return mBigScore;
    }

    public void setBigScore(double mBigScore) {
        this.mBigScore = mBigScore;
    }

    public int getIsRight() {
        return mIsRight;
    }

    public void setIsRight(int isRight) {
        this.mIsRight = isRight;
    }

    public int getISCompeleted() {
        return mISCompeleted;
    }

    public void setISCompeleted(int mISCompeleted) {
        this.mISCompeleted = mISCompeleted;
    }
}
