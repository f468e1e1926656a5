/*
 * Carries the display and grading state of one big question, together with its list of
 * small-question records, mostly through plain getters and setters that do no validation. The
 * scores are kept as strings that default to "0", while the right/wrong flag and the voice-page
 * score default to -1 until set. clone is the one method with logic: it copies every field and
 * then gives the copy its own list of cloned small-question records.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;
import java.util.List;

public class BigQuestionInfo implements Cloneable {
	private boolean isSelected = false;
	/**大题ID*/
	private String mBigQuesId = "";
	/**大题号*/
	private int mBigQuesNum = 0;
	/**大题标题*/
	private String mBigQuesTitle = "";
	/**大题已批改小题个数*/
	private int mRightCount = 0;
	/**大题准确率*/
	private float mRightRate = 0;
	/**是否是语音题*/
	private boolean isVoiceType = false;
	/**是否是英语自动评测题*/
	private boolean isEvalType = false;
	/**大题是否需要检查小题完成状态*/
	private boolean isCheckSmallQuestion = true;
	/**大题满分分值*/
	private String mBigQuesFullScore = "0";
	/**大题批改分值*/
	private String mBigQuesCheckScore = "0";
	/**大题对错属性*/
	private int mBigQuesTrueOrFalse = -1;
	/**语音题页面第几个大题的批改分数*/
	private int mResScore = -1;
	// 是否图文混排
	private boolean isPhotoByBig = false;
	
	// 是否图文混排
	public boolean isPhotoByBig() {
		return isPhotoByBig;
	}

	public void setPhotoByBig(boolean isPhotoByBig) {
		this.isPhotoByBig = isPhotoByBig;
	}
	
	
	
	/**小题信息*/
	private List<SmallQuestionInfo> mSmallQuesInfos = new ArrayList<SmallQuestionInfo>();
	/**0为我的、1为编辑界面*/
	private int mShare = 0;
	/**收藏信息*/
	private int mCollection = 0;
	
	public int getShare() {
		return mShare;
	}
	
	/**设置是否为分享题情况*/
	public void setShare(int mShare) {
		this.mShare = mShare;
	}
	
	/**设置是否收藏情况*/
	public void setCollection(int mCollection){
		this.mCollection = mCollection;
	}
	
	/**获取是否收藏情况*/
	public int getCollection(){
		return mCollection;
	}

	/**获取大题ID*/
	public String getBigQuesId(){
		return mBigQuesId;
	}
	
	/**获取大题号*/
	public int getBigQuesNum(){
		return mBigQuesNum;
	}
	
	/**获取大题标题*/
	public String getBigQuesTitle(){
		// A null title, which setBigQuesTitle allows, is read back as an empty string; every other
		// getter returns its field as stored.
		return this.mBigQuesTitle == null?"":mBigQuesTitle;
	}
	
	/**获取大题已批改小题个数*/
	public int getRightCount(){
		return mRightCount;
	}
	
	/**获取大题准确率*/
	public float getRightRate(){
		return mRightRate;
	}
	
	/**获取小题信息*/
	public List<SmallQuestionInfo> getSmallQuesInfos(){
		// Returns the live list, so adding to or removing from it changes this object; after
		// setSmallQuesInfos, it is the caller's own list instance.
		return mSmallQuesInfos;
	}	
	
	/**获取批改大题是否是选中状态*/
	public boolean isSelected() {
		return isSelected;
	}

	/**设置大题ID*/
	public void setBigQuesId(String mBigQuesId) {
		this.mBigQuesId = mBigQuesId;
	}

	/**设置大题号*/
	public void setBigQuesNum(int mBigQuesNum) {
		this.mBigQuesNum = mBigQuesNum;
	}

	/**设置大题标题*/
	public void setBigQuesTitle(String mBigQuesTitle) {
		this.mBigQuesTitle = mBigQuesTitle;
	}

	/**设置大题已批改小题个数*/
	public void setRightCount(int mRightCount) {
		this.mRightCount = mRightCount;
	}

	/**设置大题准确率*/
	public void setRightRate(float mRightRate) {
		this.mRightRate = mRightRate;
	}

	/**设置批改大题是否是选中状态*/
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**设置小题信息*/
	public void setSmallQuesInfos(List<SmallQuestionInfo> mSmallQuesInfos) {
		this.mSmallQuesInfos = mSmallQuesInfos;
	}
	
	/**添加小题信息*/
	public void addSmallQuestionInfo(SmallQuestionInfo info) {
		// Appends without checking for duplicates; if setSmallQuesInfos was given null, this call
		// and clone both throw NullPointerException.
		this.mSmallQuesInfos.add(info);
	}

	/**获取是否为语音题*/
	public boolean isVoiceType() {
		return isVoiceType;
	}

	/**设置是否为语音题*/
	public void setVoiceType(boolean isVoiceType) {
		this.isVoiceType = isVoiceType;
	}
	
	/**获取是否是英语自动评测题*/
	public boolean isEvalType() {
		return isEvalType;
	}

	/**设置是否是英语自动评测题*/
	public void setEvalType(boolean isEvalType) {
		this.isEvalType = isEvalType;
	}
	
	
	public boolean isCheckSmallQuestion() {
		return isCheckSmallQuestion;
	}

	public void setCheckSmallQuestion(boolean isCheckSmallQuestion) {
		this.isCheckSmallQuestion = isCheckSmallQuestion;
	}
	
	public String getBigQuesFullScore() {
		return this.mBigQuesFullScore;
	}	
	public void setBigQuesFullScore(String mBigQuesFullScore) {
		this.mBigQuesFullScore = mBigQuesFullScore;
	}
	
	public String getBigQuesCheckScore() {
		return this.mBigQuesCheckScore;
	}	
	public void setBigQuesCheckScore(String mBigQuesCheckScore) {
		this.mBigQuesCheckScore = mBigQuesCheckScore;
	}	
	
	
	public int getBigQuesTrueOrFalse() {
		return mBigQuesTrueOrFalse;
	}

	public void setBigQuesTrueOrFalse(int mBigQuesTrueOrFalse) {
		this.mBigQuesTrueOrFalse = mBigQuesTrueOrFalse;
	}

	/**
	 * 重写clone方法，同时复制小题信息
	 */
	@Override
	public BigQuestionInfo clone() {
		BigQuestionInfo info = null;
		try {
			// Object.clone makes a shallow copy, so until the list is replaced below, the copy
			// shares the original's small-question list. The class implements Cloneable, so this
			// call does not throw.
			info = (BigQuestionInfo)super.clone();
			// A fresh list of element clones means that adding or removing small questions on the
			// copy leaves the original's list untouched; how deep each element is copied depends
			// on that element's own clone.
			List<SmallQuestionInfo> sInfos = new ArrayList<SmallQuestionInfo>();
			for (int i = 0; i < mSmallQuesInfos.size(); i++) {
				sInfos.add(mSmallQuesInfos.get(i).clone());
			}
			info.mSmallQuesInfos = sInfos;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Returns null only when the catch block ran, after printing its stack trace.
		return info;
	}

	public int getResScore() {
		return mResScore;
	}

	public void setResScore(int mResScore) {
		this.mResScore = mResScore;
	}
	
}
