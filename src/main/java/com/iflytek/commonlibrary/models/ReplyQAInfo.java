/*
 * Holds one reply entry: post and repost ids, a name, user ids, text content, attached media
 * paths, a picture count, an avatar and two state flags. Every string field except mDate starts as
 * an empty string, so its getter returns "" rather than null until set.
 */
package com.iflytek.commonlibrary.models;

/**
 * 回复明细信息
 */
public class ReplyQAInfo {
	
	private String mPostId= "", mRePostId= "", mName= "", mPostUserId= "",mUserId= "";
	/**
	 * Stored as a plain int with no named values in this class; it starts at 0.
	 */
	private int mQAState = 0;	
	private String  mContent = "";		
	private String  mMcvThumbnail = "";
	private String  mMcvPath = "";
	/**
	 * Kept separately from mPicPath; nothing here keeps the count in step with the path.
	 */
	private int  mPicCount= 0;
	private String  mPicPath = "";
	private String  mMp3Path = "";
	private String  mAvator = "";
	private boolean mIsLocat = false;
	/**
	 * getIsSendFail returns true on a new object until setIsSendFail(false) is called, while
	 * getIsLocat starts false.
	 */
	private boolean mIsSendFail = true;
	
	public boolean getIsLocat() {
		return mIsLocat;
	}
	public void setIsLocat(boolean isLocat) {
		this.mIsLocat = isLocat;
	}	
	public boolean getIsSendFail() {
		return mIsSendFail;
	}
	public void setIsSendFail(boolean isSendFail) {
		this.mIsSendFail = isSendFail;
	}
	public String getPostId() {
		return mPostId;
	}
	public void setPostId(String postId) {
		this.mPostId = postId;
	}
	public String getRePostId() {
		return mRePostId;
	}
	public void setRePostId(String repostId) {
		this.mRePostId = repostId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getDate() {
		return mDate;
	}
	public void setDate(String date) {
		this.mDate = date;
	}
	/**
	 * Java allows a field to be declared after the accessors that use it. Unlike the other strings
	 * it has no initializer, so getDate returns null until setDate is called.
	 */
	private String mDate;
	
	public String getUserId() {
		return mUserId;
	}
	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	
	public String getPostUserId() {
		return mPostUserId;
	}
	public void setPostUserId(String postUserId) {
		this.mPostUserId = postUserId;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		this.mContent = content;
	}
	public int getQAState() {
		return mQAState;
	}
	public void setQAState(int mState) {
		this.mQAState = mState;
	}
	public String getMcvThumbnail() {
		return mMcvThumbnail;
	}
	public void setMcvThumbnail(String mcvThumbnail) {
		this.mMcvThumbnail = mcvThumbnail;
	}
	public String getMcvPath() {
		return mMcvPath;
	}
	public void setMcvPath(String mcvPath) {
		this.mMcvPath = mcvPath;
	}
	public int getPicCount() {
		return mPicCount;
	}
	public void setPicCount(int picCount) {
		this.mPicCount = picCount;
	}	
	public String getMp3Path() {
		return mMp3Path;
	}
	public void setMp3Path(String mp3Path) {
		this.mMp3Path = mp3Path;
	}
	public void setPicPath(String picPath) {
		this.mPicPath = picPath;
	}
	public String getPicPath() {
		return mPicPath;
	}
	public String getAvator() {
		return mAvator;
	}	
	public void setAvator(String avator) {
		this.mAvator = avator;
	}	
}
