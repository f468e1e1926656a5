/*
 * Serializable record for one entry of a list: title, chapter, subject, date, author, paths,
 * counts, flags and a teacher id, each with a plain getter and setter. Most fields start as empty
 * strings or zero so a partly filled object still returns non-null text, but lessondynamicid,
 * sendPublish and homeworkTitle start null. No serialVersionUID is declared, so Java computes one
 * from the class shape and adding or removing fields changes it for any stored serialized copies.
 */
package com.iflytek.homework.model;

import java.io.Serializable;

public class McvListInfo implements Serializable 
{
	/**
	 * A plain int defaulting to 0; nothing in this class ties it to any other field.
	 */
	private int allcount;
	
	public int getAllcount() {
		return allcount;
	}
	
	public void setAllcount(int allcount) {
		this.allcount = allcount;
	}
	
	//主键id
	private String lessondynamicid;
	public String getLessondynamicid() {
		return lessondynamicid;
	}

	public void setLessondynamicid(String lessondynamicid) {
		this.lessondynamicid = lessondynamicid;
	}
	
	//是否是发布的作业
	private String  sendPublish;
	/**
	 * sendPublish is a string, not a boolean, so callers compare its text; it is null until set.
	 */
	public String getSendPublish() {
		return sendPublish;
	}

	public void setSendPublish(String sendPublish) {
		this.sendPublish = sendPublish;
	}

	/**
	 * 作业名称
	 */
	private String homeworkTitle;
	public String getHomeworkTitle() {
		return homeworkTitle;
	}

	public void setHomeworkTitle(String homeworkTitle) {
		this.homeworkTitle = homeworkTitle;
	}

	/**
	 * mMcvID is an int while lessondynamicid is a string; both are stored independently and
	 * neither is derived from the other.
	 */
	private int mMcvID = 0;

	private String mChapter = "";

	public String getChapter() {
		return mChapter;
	}

	public void setChapter(String chapter) {
		mChapter = chapter;
	}

	private String mSubject = "";

	public String getmSubject() {
		return mSubject;
	}

	public void setmSubject(String mSubject) {
		this.mSubject = mSubject;
	}

	private String mDate = "";

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	private int mPlayCount = 0;

	public int getmPlayCount() {
		return mPlayCount;
	}

	public void setmPlayCount(int mPlayCount) {
		this.mPlayCount = mPlayCount;
	}

	private String mAuthor = "";

	public String getmAuthor() {
		return mAuthor;
	}

	public void setmAuthor(String mAuthor) {
		this.mAuthor = mAuthor;
	}

	private String mMcvLength = "";

	public String getmMcvLength() {
		return mMcvLength;
	}

	public void setmMcvLength(String mMcvLength) {
		this.mMcvLength = mMcvLength;
	}

	private int mComment = 0;

	public int getmComment() {
		return mComment;
	}

	public void setmComment(int mComment) {
		this.mComment = mComment;
	}

	/**
	 * Unlike the other ints, mStudystatus starts at -1, so a fresh object reads -1, which a caller
	 * can tell apart from a stored 0.
	 */
	private int mStudystatus = -1;

	private String mMcvPath = "";

	public String getmMcvPath() {
		return mMcvPath;
	}

	public void setmMcvPath(String mMcvPath) {
		this.mMcvPath = mMcvPath;
	}

	public int getMcvID() {
		return mMcvID;
	}

	public void setMcvID(int mcvID) {
		mMcvID = mcvID;
	}

	private String mThumbpath = "";

	public String getThumbpath() {
		return mThumbpath;
	}

	public void setThumbpath(String mThumbpath) {
		this.mThumbpath = mThumbpath;
	}

	public int getStudystatus() {
		return mStudystatus;
	}

	public void setStudystatus(int mStudystatus) {
		this.mStudystatus = mStudystatus;
	}

	private int mSourcetype = 0;

	public int getSourcetype() {
		return mSourcetype;
	}

	public void setSourcetype(int mSourcetype) {
		this.mSourcetype = mSourcetype;
	}

	private String mSharepath = "";

	public String getSharepath() {
		return mSharepath;
	}

	public void setSharepath(String mSharepath) {
		this.mSharepath = mSharepath;
	}

	/**
	 * mStandcount and mUnderstandcount are separate counters; this class does not sum or compare
	 * them.
	 */
	private int mStandcount = 0;

	private int mUnderstandcount = 0;

	public int getStandcount() {
		return mStandcount;
	}

	public void setStandcount(int mStandcount) {
		this.mStandcount = mStandcount;
	}

	public int getUnderstandcount() {
		return mUnderstandcount;
	}

	public void setUnderstandcount(int mUnderstandcount) {
		this.mUnderstandcount = mUnderstandcount;
	}

	/**
	 * Both flags start false; because the fields begin with a capital I, the accessors are named
	 * isIsdel and isIsmymcv.
	 */
	private boolean Isdel = false;
	private boolean Ismymcv = false;

	public boolean isIsdel() {
		return Isdel;
	}

	public void setIsdel(boolean isdel) {
		Isdel = isdel;
	}

	public boolean isIsmymcv() {
		return Ismymcv;
	}

	public void setIsmymcv(boolean ismymcv) {
		Ismymcv = ismymcv;
	}

	private String mTeacherID = "";
	private String mHtml5path = "";

	public String getTeacherID() {
		return mTeacherID;
	}

	public void setTeacherID(String mTeacherID) {
		this.mTeacherID = mTeacherID;
	}

	public String getHtml5path() {
		return mHtml5path;
	}

	public void setHtml5path(String mHtml5path) {
		this.mHtml5path = mHtml5path;
	}
	
	/**
	 * mPlayType has no initializer and reads 0 until set.
	 */
	private int mPlayType;

	public int getPlayType() {
		return mPlayType;
	}

	public void setPlayType(int mPlayType) {
		this.mPlayType = mPlayType;
	}
	
	// 收藏数量
	private int mCollectionnum;

	/**
	 * mCollectionnum and mPrisenum are int counters starting at 0; setting them does not touch
	 * mComment or any other count.
	 */
	public int getmCollectionnum() {
		return mCollectionnum;
	}

	public void setmCollectionnum(int mCollectionnum) {
		this.mCollectionnum = mCollectionnum;
	}

	// 点赞数量
	private int mPrisenum;

	public int getmPrisenum() {
		return mPrisenum;
	}

	public void setmPrisenum(int mPrisenum) {
		this.mPrisenum = mPrisenum;
	}
	
	
	
}
