/*
 * Holds the statistics for one small question under a big question: number, ids, right and wrong
 * counts and rate, average and full score, quiz count and rate, class count, type id, display
 * number, volume index and its answer options. It keeps a reference back to its big question,
 * while the big question keeps a list of small ones. The two links are set by separate calls,
 * setBigQuestion here and addSmallQuestionInfo there, and neither call sets the other.
 */
package com.iflytek.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnalysisSmallQuestionInfo implements Serializable {
	private String intdex;
	private boolean isSelected = false;
	private int mNum;
	private String mOptionId;
	private int mRightCount = 0;
	private float mRightRate = 0;
	private int mWrongCount = 0;
	private float mAvgScore = 0;
	/**
	 * Null until setBigQuestion is called, and the matching getter is spelled getBigQuetionInfo.
	 * Because both classes are Serializable, serializing either one also writes the other through
	 * this link and the big question's list.
	 */
	private AnalysisBigQuestionInfo mBigQuestionInfo;
	private int mQuizCount = 0;
	private float mQuizRate = 0;
	/**
	 * Starts as an empty string rather than null, unlike the other string fields.
	 */
	private String mQuizID = "";
	private int mClassCount = 0;
	private float mFullScore = 0;
	private String mSmallMainId;
	/**
	 * Defaults to 0 and is stored without validation.
	 */
	private int mTypeid;
	private String mShowNum;
	private int mVolumeIndex = 0;

	/**
	 * Starts empty. addOption appends in call order, and getOptions returns this same list.
	 */
	private List<OptionModel> mOptions = new ArrayList<OptionModel>();

	public String getmSmallMainId() {
		return mSmallMainId;
	}

	public void setmSmallMainId(String mSmallId) {
		this.mSmallMainId = mSmallId;
	}

	public float getAvgScore() {
		return mAvgScore;
	}

	public void setAvgScore(float avgScore) {
		mAvgScore = avgScore;
	}

	public float getFullScore() {
		return mFullScore;
	}

	public void setFullScore(float mFullScore) {
		this.mFullScore = mFullScore;
	}

	public String getIntdex() {
		return intdex;
	}

	public void setIntdex(String inter) {
		intdex = inter;
	}

	public int getNum() {
		return mNum;
	}

	public String getOptionId() {
		return mOptionId;
	}

	public int getRightCount() {
		return mRightCount;
	}

	public float getRightRate() {
		return mRightRate;
	}

	public int getWrongCount() {
		return mWrongCount;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setNum(int num) {
		mNum = num;
	}

	public void setOptionId(String optionId) {
		mOptionId = optionId;
	}

	public void setRightCount(int count) {
		mRightCount = count;
	}

	public void setRightRate(float rate) {
		mRightRate = rate;
	}

	public void setWrongCount(int count) {
		mWrongCount = count;
	}

	public void setBigQuestion(AnalysisBigQuestionInfo bigQuestionInfo) {
		mBigQuestionInfo = bigQuestionInfo;
	}

	public AnalysisBigQuestionInfo getBigQuetionInfo() {
		return mBigQuestionInfo;
	}

	public int getQuizCount() {
		return mQuizCount;
	}

	public void setQuizCount(int mQuizCount) {
		this.mQuizCount = mQuizCount;
	}

	public float getQuizRate() {
		return mQuizRate;
	}

	public void setQuizRate(float mQuizRate) {
		this.mQuizRate = mQuizRate;
	}

	public String getQuizID() {
		return mQuizID;
	}

	public void setQuizID(String mQuizID) {
		this.mQuizID = mQuizID;
	}

	public int getClassCount() {
		return mClassCount;
	}

	public void setClassCount(int mClassCount) {
		this.mClassCount = mClassCount;
	}

	public void addOption(OptionModel option) {
		mOptions.add(option);
	}

	public List<OptionModel> getOptions() {
		return mOptions;
	}

	public int getTypeid() {
		return mTypeid;
	}

	public void setTypeid(int mTypeid) {
		this.mTypeid = mTypeid;
	}

	public String getShowNum() {
		return mShowNum;
	}

	public void setShowNum(String mShowNum) {
		this.mShowNum = mShowNum;
	}

	public int getVolumeIndex() {
		return mVolumeIndex;
	}

	public void setVolumeIndex(int mVolumeIndex) {
		this.mVolumeIndex = mVolumeIndex;
	}

}
