/*
 * Holds one reply's details as a mutable bean. Alongside the post-like fields it keeps reply
 * state, a gold count, a best-answer flag, content text and the ids of the sending user, the
 * receiving user, the plate and the post. All values are stored exactly as given, with no parsing
 * or checks. Only the media paths, the content and the picture list start non-null.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;

public class MyReplyInfo {

	private String mReplyState;
	public String getReplyState() {
		return mReplyState;
	}
	public void setReplyState(String replyState) {
		this.mReplyState = replyState;
	}
	/**
	 * The gold count is held as text, so a caller that needs a number must parse it and handle
	 * text that is not numeric.
	 */
	private String mReplyGoldcount;
	public String getReplyGoldcount() {
		return mReplyGoldcount;
	}
	public void setReplyGoldcount(String replyGoldcount) {
		this.mReplyGoldcount = replyGoldcount;
	}
	private String mID;
	public String getID() {
		return mID;
	}
	public void setID(String iD) {
		this.mID = iD;
	}
	private String mGrade;
	public String getGrade() {
		return mGrade;
	}
	public void setGrade(String grade) {
		this.mGrade = grade;
	}
	private String mSubject;
	public String getSubject() {
		return mSubject;
	}
	public void setSubject(String subject) {
		this.mSubject = subject;
	}
	
	private long mDate;
	public long getDate() {
		return mDate;
	}
	public void setDate(long date) {
		this.mDate = date;
	}
	
	private String mTitle;
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	/**
	 * The three media paths default to "", so a reply without media reads as empty text rather
	 * than null.
	 */
	private String mMcvThumbnail = "";
	public String getMcvThumbnail() {
		return mMcvThumbnail;
	}
	public void setMcvThumbnail(String mcvThumbnail) {
		this.mMcvThumbnail = mcvThumbnail;
	}

	private String mMcvPath = "";
	public String getMcvPath() {
		return mMcvPath;
	}
	public void setMcvPath(String mcvPath) {
		this.mMcvPath = mcvPath;
	}
	
	private String mMp3Path = "";
	public String getMp3Path() {
		return mMp3Path;
	}
	public void setMp3Path(String mp3Path) {
		this.mMp3Path = mp3Path;
	}
	
	/**
	 * The picture list is created once and handed out directly, so edits made through the getter's
	 * result change this reply. Entries are appended in call order with no duplicate check.
	 */
	private ArrayList<String> mQAPicInfo = new ArrayList<String>();
	public void addQAPicInfo(String picInfo) {
		this.mQAPicInfo.add(picInfo);
	}
	public ArrayList<String> getQAPicInfo() {
		return this.mQAPicInfo;
	}
	
	/**
	 * The best-answer flag is a String, not a boolean, so callers compare text and null means it
	 * was never set.
	 */
	private String mIsbest;
	public String getIsbest() {
		return mIsbest;
	}
	public void setIsbest(String isbest) {
		this.mIsbest = isbest;
	}
	
	/**
	 * Content defaults to "" so length checks work before setContent is called, though passing
	 * null to setContent brings null back.
	 */
	private String mContent = "";
	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		this.mContent = content;
	}
	
	
	/**
	 * The receiving and sending user ids are separate fields, and nothing here stops them from
	 * holding the same value.
	 */
	private String mReUseId;
	public String getReUseId() {
		return mReUseId;
	}
	public void setReUseId(String reUseId) {
		this.mReUseId = reUseId;
	}
	
	private String mSendUseId;
	public String getSendUseId() {
		return mSendUseId;
	}
	public void setSendUseId(String sendUseId) {
		this.mSendUseId = sendUseId;
	}
	
	
	private String mPlateid;
	public String getPlateid() {
		return mPlateid;
	}
	public void setPlateid(String plateid) {
		this.mPlateid = plateid;
	}
	private String mRepostid;
	public String getRepostid() {
		return mRepostid;
	}
	public void setRepostid(String repostid) {
		this.mRepostid = repostid;
	}
}
