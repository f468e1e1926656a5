/*
 * Holds one question group of a report: its title, type name and id, total score and question
 * count, plus the per-question items, picture paths and RevisalPicInfo entries kept for the group
 * as a whole. Each list starts empty and grows only through its add method. The getters hand back
 * the lists themselves, so changes a caller makes to them show up in this object. A fixed
 * serialVersionUID lets instances be passed around as serialized data.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportQuestionInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String mTitle;
	private double mTotalScore;
	private String mTypeName;
	private int mTypeId;
	private int mQuesCount;
	private boolean mIsObj;
	/**
	 * Starts true, unlike the other flags, so ischeckSmall returns true until setIscheckSmall is
	 * called with false.
	 */
	private boolean mIscheckSmall = true;
	private ArrayList<String> mBigQuesPicList = new ArrayList<>();
	private ArrayList<RevisalPicInfo> mBigDingInfo = new ArrayList<>();
	private double mBigScore;
	/**
	 * An int rather than a boolean, starting at 0; the shown code gives its values no further
	 * meaning.
	 */
	private int mIsRight;
	private int mISCompeleted;
	
	private String mQuestionId;
	
	public void setQuestionId(String questionid) {
		this.mQuestionId = questionid;
	}
	
	public String getQuestionId() {
		return mQuestionId;
	}
	
	private String mCardId;
	
	public void setCardId(String id) {
		this.mCardId = id;
	}
	
	public String getCardId() {
		return mCardId;
	}
	
	public void setTypeName(String name) {
		this.mTypeName = name;
	}
	
	public String getTypeName() {
		return mTypeName;
	}
	
	public void setTypeId(int id) {
		this.mTypeId = id;
	}
	
	public int getTypeId() {
		return mTypeId;
	}
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public void setQuesCount(int count) {
		this.mQuesCount = count;
	}
	
	/**
	 * Named differently from its setter setQuesCount, but reads the same field.
	 */
	public int getQuestionCount() {
		return mQuesCount;
	}
	
	public void setTotalScore(double score) {
		this.mTotalScore = score;
	}
	
	public double getTotalScore() {
		return mTotalScore;
	}
	
	public void setIsObj(boolean isobj) {
		this.mIsObj = isobj;
	}
	
	public boolean getIsObj() {
		return mIsObj;
	}
	
	/**
	 * Filled one item at a time by addReportQuestionItem. No setter replaces it, so the same list
	 * object lives as long as this instance.
	 */
	private List<ReportQuestionItemInfo> mQuestionList = new ArrayList<ReportQuestionItemInfo>();
	public void addReportQuestionItem(ReportQuestionItemInfo info) {
		mQuestionList.add(info);
	}
	
	public List<ReportQuestionItemInfo> getReportQuestionList() {
		return mQuestionList;
	}

	public boolean ischeckSmall() {
		return mIscheckSmall;
	}

	public void setIscheckSmall(boolean mIscheckSmall) {
		this.mIscheckSmall = mIscheckSmall;
	}
	
	public void addBigQuesPicList(String img) {
		this.mBigQuesPicList.add(img);
	}
	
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

	public void setIsRight(int mIsRight) {
		this.mIsRight = mIsRight;
	}

	public int getISCompeleted() {
		return mISCompeleted;
	}

	public void setISCompeleted(int mISCompeleted) {
		this.mISCompeleted = mISCompeleted;
	}
}
