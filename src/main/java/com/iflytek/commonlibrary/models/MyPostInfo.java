/*
 * Holds one post's details as a mutable bean of text counts, media paths, a long date and a list
 * of picture entries. Callers fill it through the setters and addQAPicInfo and read it back later.
 * No method checks a value or derives one field from another.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;

public class MyPostInfo {

	private String mCommentCount;
	public String getCommentCount() {
		return mCommentCount;
	}
	public void setCommentCount(String commentCount) {
		this.mCommentCount = commentCount;
	}
	
	/**
	 * Media paths start as empty strings rather than null, so readers can call string methods on
	 * them before any setter runs. Count, title and id fields start as null.
	 */
	private String mMp3Path = "";
	public String getMp3Path() {
		return mMp3Path;
	}
	public void setMp3Path(String mp3Path) {
		this.mMp3Path = mp3Path;
	}
	
	/**
	 * The picture count is kept as text and is not tied to the size of mQAPicInfo, so changing one
	 * leaves the other as it was.
	 */
	private String mPicCount;
	public String getPicCount() {
		return mPicCount;
	}
	public void setPicCount(String picCount) {
		this.mPicCount = picCount;
	}
	
	private String mMcvThumbnail = "";
	private String mMcvPath = "";

	public String getMcvPath() {
		return mMcvPath;
	}
	public void setMcvPath(String mcvPath) {
		this.mMcvPath = mcvPath;
	}

	public String getMcvThumbnail() {
		return mMcvThumbnail;
	}
	public void setMcvThumbnail(String mcvThumbnail) {
		this.mMcvThumbnail = mcvThumbnail;
	}

	private String mQAState;
	public String getQAState() {
		return mQAState;
	}
	public void setQAState(String qAState) {
		this.mQAState = qAState;
	}
	
	private String mTitle;
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	private long mDate;
	public long getDate() {
		return mDate;
	}
	public void setDate(long date) {
		this.mDate = date;
	}
	
	
	private String mSubject;
	public String getSubject() {
		return mSubject;
	}
	public void setSubject(String subject) {
		this.mSubject = subject;
	}
	
	private String mGrade;
	public String getGrade() {
		return mGrade;
	}
	public void setGrade(String grade) {
		this.mGrade = grade;
	}
	
	/**
	 * The list starts empty and is never reassigned, so it is never null. The getter returns this
	 * same list rather than a copy, so a caller's edits change this object. addQAPicInfo appends
	 * every value it is given, including duplicates and null.
	 */
	private ArrayList<String> mQAPicInfo = new ArrayList<String>();
	public void addQAPicInfo(String picInfo) {
		this.mQAPicInfo.add(picInfo);
	}
	public ArrayList<String> getQAPicInfo() {
		return this.mQAPicInfo;
	}
	
	private String mShoolName;
	public String getShoolName() {
		return mShoolName;
	}
	public void setShoolName(String shoolName) {
		this.mShoolName = shoolName;
	}
	
	private String mID;
	public String getID() {
		return mID;
	}
	public void setID(String iD) {
		this.mID = iD;
	}
}
