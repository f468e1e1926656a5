/*
 * Holds the statistics for one big question in a homework analysis: identity, number, title, right
 * and wrong counts, right rate, quiz and class counts, a correctness flag and the small questions
 * under it. All values are set from outside. Nothing here derives the rate from the counts, so
 * callers must keep them consistent.
 */
package com.iflytek.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnalysisBigQuestionInfo implements Serializable {
	private boolean isSelected = false;
	private String mMainId;
	private int mNum;
	private int mRightCount = 0;
	private float mRightRate = 0;
	/**
	 * Starts empty and is never reassigned. addSmallQuestionInfo appends in call order, and
	 * getSmallQuestionInfos hands out this same list, so edits made through it change this object.
	 */
	private List<AnalysisSmallQuestionInfo> mSmallQuestionInfos = new ArrayList<AnalysisSmallQuestionInfo>();
	private String mTitle;
	private boolean isCheckSmall = true;
	private int mWrongCount = 0;
	private int mQuizCount = 0;
	private int mClassCount = 0;
	private String mQuizId;
	// 题目是否做对
	private int isCorrect = 0;

	/**
	 * Does not set the small question's back-reference, so call setBigQuestion on it as well if
	 * that link is needed.
	 */
	public void addSmallQuestionInfo(AnalysisSmallQuestionInfo smallidinfo) {
		mSmallQuestionInfos.add(smallidinfo);
	}

	public String getMainId() {
		return mMainId;
	}

	public int getNum() {
		return mNum;
	}

	public int getRightCount() {
		return mRightCount;
	}

	public float getRightRate() {
		return mRightRate;
	}

	public List<AnalysisSmallQuestionInfo> getSmallQuestionInfos() {
		return mSmallQuestionInfos;
	}

	public String getTitle() {
		return mTitle;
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

	/**
	 * The setter is spelled with a capital S, SetMainId, not setMainId.
	 */
	public void SetMainId(String mainId) {
		mMainId = mainId;
	}

	public void setNum(int num) {
		mNum = num;
	}

	public void setRightCount(int count) {
		mRightCount = count;
	}

	public void setRightRate(float rate) {
		mRightRate = rate;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setWrongCount(int count) {
		mWrongCount = count;
	}

	public boolean isCheckSmall() {
		return isCheckSmall;
	}

	public void setCheckSmall(boolean isCheckSmall) {
		this.isCheckSmall = isCheckSmall;
	}

	public int getQuizCount() {
		return mQuizCount;
	}

	public void setQuizCount(int mQuizCount) {
		this.mQuizCount = mQuizCount;
	}

	public int getClassCount() {
		return mClassCount;
	}

	public void setClassCount(int mClassCount) {
		this.mClassCount = mClassCount;
	}

	public String getQuizId() {
		return mQuizId;
	}

	public void setQuizId(String mQuizId) {
		this.mQuizId = mQuizId;
	}

	public int getIsCorrect() {
		return isCorrect;
	}

	public void setIsCorrect(int isCorrect) {
		this.isCorrect = isCorrect;
	}

}
