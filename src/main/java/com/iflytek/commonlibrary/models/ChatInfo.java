/*
 * Holds one chat message: the sender and reply-target ids, the text, type codes, a picture list,
 * sound and lesson attachment details, and local upload, send-failure and selection flags. Apart
 * from the two setType overloads and addPiclist, the members are plain getters and setters with no
 * checks. Several accessors keep the field prefix in their names, such as getmSendTime and
 * getmTitle.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;

public class ChatInfo {
	/**
	 * Type codes 7 to 9 lie outside the 1, 2 and 5 listed on mType; nothing in this class compares
	 * mType with them.
	 */
	public static final int TYPE_ADDWORKEVALUATE = 7;
	public static final int TYPE_REMOVEWORKEVALUATE = 8;
	public static final int TYPE_BACKWORK = 9;
	
	/** 消息ID */
	private String mId;
	/**头像地址*/
	private String mAvator;
	/**时间*/
	private long mTime;
	/** 类型1 群聊 2 私聊 5 单独发送*/
	private int mType;
	/** 聊天内容*/
	private String mContent;
	/**发布话题 2 回复话题*/ 
	private String mMsgtype;
	/** 聊天中图片地址列表，每个元素为一个图片地址*/
	private ArrayList<String> mPiclist = new ArrayList<String>();
	/** 用户ID*/
	private String mUserid;
	/** 被回复人ID*/
	private String mReuserid;
	/** 被回复人名称*/
	private String mReuserName;
	/** 图片是否已经上传*/
	private boolean isUpload = false;
	/** 发送是否失败*/
	private boolean isSendFail = false;
	/**缩略图*/
	private String mThumbnail;
	
	/** 声音*/
	private String mSound = "";
	/** 声音时长*/
	private String mSoundTime = "";
	
	/** 课件编号*/
	private String mLessonID;
	/** 课件时长*/
	private String mLessonTime;
	/** 课件存储路径*/
	private String mLessonPath = "";
	
	/**课件名字*/
	private String mTitle = "";
	
	/**消息发送时间戳*/
	private String mSendTime = "";
	
	/**寄件人名字*/
	private String mDisplayname = "";
	
	/**
	 * The send time is a string kept apart from the long mTime; neither setter updates the other.
	 */
	public String getmSendTime() {
		return mSendTime;
	}
	public void setmSendTime(String mSendTime) {
		this.mSendTime = mSendTime;
	}
	/**
	 * Public and mutable, so callers read and toggle selection directly rather than through an
	 * accessor.
	 */
	public boolean isSelected = false;
	
	public String getAvator() {
		return mAvator;
	}
	public void setAvator(String mAvator) {
		this.mAvator = mAvator;
	}
	public long getTime() {
		return mTime;
	}
	public void setTime(long mTime) {
		this.mTime = mTime;
	}
	public int getType() {
		return mType;
	}
	/**
	 * Both setType overloads write the same field, so whichever runs last decides the type.
	 */
	public void setType(int mType) {
		this.mType = mType;
	}
	/**
	 * 类型的文本形式（如接口返回的"1"），不是数字时为0
	 */
	public void setType(String type) {
		// A string such as "5" becomes 5; the fallback 0 is none of the type codes listed on
		// mType.
		this.mType = com.iflytek.elpmobile.utils.StringUtils.parseInt(type, 0);
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public String getMsgtype() {
		return mMsgtype;
	}
	public void setMsgtype(String mMsgtype) {
		this.mMsgtype = mMsgtype;
	}
	/**
	 * Returns the live list. With no setter the list object is never replaced, so additions
	 * through addPiclist and edits through this reference both land in it.
	 */
	public ArrayList<String> getPiclist() {
		return mPiclist;
	}
	public void addPiclist(String pic) {
		this.mPiclist.add(pic);
	}
	public String getUserid() {
		return mUserid;
	}
	public void setUserid(String mUserid) {
		this.mUserid = mUserid;
	}
	public String getReuserid() {
		return mReuserid;
	}
	
	public void setReuserid(String mReuserid) {
		this.mReuserid = mReuserid;
	}
	
	public String getReuserName() {
		return mReuserName;
	}
	
	public void setReuserName(String mReuserName) {
		this.mReuserName = mReuserName;
	}
	public boolean isUpload() {
		return isUpload;
	}
	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}
	public boolean isSendFail() {
		return isSendFail;
	}
	public void setSendFail(boolean isSendFail) {
		this.isSendFail = isSendFail;
	}
	public String getThumbnail() {
		return mThumbnail;
	}
	public void setThumbnail(String mThumbnail) {
		this.mThumbnail = mThumbnail;
	}
	public String getSound() {
		return mSound;
	}
	public void setSound(String mSound) {
		this.mSound = mSound;
	}
	
	/**
	 * The lesson id and lesson time start as null, whereas the lesson path, sound fields, title,
	 * send time and display name start as empty strings.
	 */
	public String getLessonID() {
		return mLessonID;
	}
	public void setLessonID(String mLessonID) {
		this.mLessonID = mLessonID;
	}
	
	public String getLessonTime() {
		return mLessonTime;
	}
	public void setLessonTime(String mLessonTime) {
		this.mLessonTime = mLessonTime;
	}
	
	public String getLessonPath() {
		return mLessonPath;
	}
	public void setLessonPath(String mLessonPath) {
		this.mLessonPath = mLessonPath;
	}
	
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getId() {
		return mId;
	}
	public void setId(String mId) {
		this.mId = mId;
	}
	public String getmSoundTime() {
		return mSoundTime;
	}
	public void setmSoundTime(String mSoundTime) {
		this.mSoundTime = mSoundTime;
	}
	public String getmDisplayname() {
		return mDisplayname;
	}
	public void setmDisplayname(String mDisplayname) {
		this.mDisplayname = mDisplayname;
	}
	
}
