/*
 * Collects one student's report for a homework: a title and shwid, the student's name and avatar,
 * score strings, teacher comment text and audio, a check name, an audio time, and lists of
 * notations, image paths, old pictures and per-question entries. The constructor creates every
 * list empty, so the add methods can append without null checks. Because the class is
 * Serializable, the MaterialInfoItem and ReportQuestionInfo objects in its lists must also be
 * serializable for a whole report to serialize.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	//作业title
	private String mWorktitle;

	// 作业shwid

	private String mShwid;


	// 学生姓名
	private String mStudentName = "";

	// 学生头像
	private String mAvator;

	// 总分
	private String mTotalScore;

	// 满分
	private String mFullScore;

	// 客观题分数
	private String mObjectiveScore;

	/**
	 * Scores and their names are stored as strings exactly as set; no arithmetic or comparison is
	 * done on them in this class.
	 */
	private String mObjectiveName;

	// 主观题分数
	private String mSubjectiveScore;

	private String mSubjectiveName;

	// 教师评语
	private String mComment;

	private String mCommentAudio="";//教师语音评语
	
	private String mCheckName;
	
	private String mAudiotime;
	// 笔记list
	private List<String> mNotationList;

	/**
	 * Appends to the list built in the constructor. getNotations returns that same list, so a
	 * change made through either one is seen by both.
	 */
	public void addNotation(String notation) {
		mNotationList.add(notation);
	}

	// 旧图list
	private List<String> mImageList;

	private List<MaterialInfoItem> mOldPics;

	public void addOldPic(MaterialInfoItem picurl) {
		mOldPics.add(picurl);
	}

	private List<ReportQuestionInfo> mReportQuestionList;

	public void addReportQuestion(ReportQuestionInfo info) {
		mReportQuestionList.add(info);
	}

	/**
	 * Creates the four lists empty and sets mCheckName, mStudentName and mCommentAudio to "". The
	 * title, shwid, avatar, score, name, comment and audio-time getters still return null until
	 * set.
	 */
	public ReportInfo() {
		mNotationList = new ArrayList<String>();
		mImageList = new ArrayList<String>();
		mOldPics = new ArrayList<MaterialInfoItem>();
		mCheckName = "";
		mReportQuestionList = new ArrayList<ReportQuestionInfo>();
		mStudentName = "";
		mCommentAudio = "";
	}

	public String getAvator() {
		return mAvator;
	}

	public String getComment() {
		return mComment;
	}

	public String getFullScore() {
		return mFullScore;
	}

	public List<String> getNotations() {
		return mNotationList;
	}

	public List<MaterialInfoItem> getOldPics() {
		return mOldPics;
	}

	public String getObjectiveName() {
		return mObjectiveName;
	}

	public String getObjectiveScore() {
		return mObjectiveScore;
	}

	public List<ReportQuestionInfo> getReportQuestionList() {
		return mReportQuestionList;
	}

	public String getStudentName() {
		return mStudentName;
	}

	public String getSubjectiveName() {
		return mSubjectiveName;
	}

	public String getSubjectiveScore() {
		return mSubjectiveScore;
	}

	public String getTotalScore() {
		return mTotalScore;
	}

	public void setAvator(String value) {
		mAvator = value;
	}

	/**
	 * Sets the value that getComment returns.
	 */
	public void setCommment(String value) {
		mComment = value;
	}

	public void setFullScore(String value) {
		mFullScore = value;
	}

	public void setObjectiveName(String value) {
		mObjectiveName = value;
	}

	public void setObjectiveScore(String value) {
		mObjectiveScore = value;
	}

	public void setStudentName(String value) {
		mStudentName = value;
	}

	public void setSubjectiveName(String value) {
		mSubjectiveName = value;
	}

	/**
	 * Sets the value that getSubjectiveScore returns.
	 */
	public void SetSubjectiveScore(String value) {
		mSubjectiveScore = value;
	}

	public void setTotalScore(String value) {
		mTotalScore = value;
	}

	public List<String> getmImageList() {
		return mImageList;
	}

	/**
	 * Replaces the list reference, so passing null makes getmImageList return null. The other
	 * three lists have no setter and can only be appended to.
	 */
	public void setmImageList(List<String> mImageList) {
		this.mImageList = mImageList;
	}

	public String getmWorktitle() {
		return mWorktitle;
	}

	public void setmWorktitle(String mWorktitle) {
		this.mWorktitle = mWorktitle;
	}

	public void setShwid(String id){
		mShwid=id;
	}
	public String getShwid(){
		return mShwid;
	}
	public String getCheckName() {
		return mCheckName;
	}

	public void setCheckName(String mCheckName) {
		this.mCheckName = mCheckName;
	}
	
	public String getAudiotime() {
		return mAudiotime;
	}

	public void setAudiotime(String audiotime) {
		this.mAudiotime = audiotime;
	}

	public String getCommentAudio() {
		return mCommentAudio;
	}

	public void setCommentAudio(String mCommentAudio) {
		this.mCommentAudio = mCommentAudio;
	}
}
