/*
 * Holds one entry in a chat list: avatar, content, display name, id, time, unread count and
 * message type, plus a class name. Gson names map each annotated field to its JSON key. The
 * message-type constants near the end give names to the values 7, 8 and 9.
 */
package com.iflytek.homework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatListStudentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The JSON keys differ from the field names in case and wording. Changing an annotation string
	 * breaks the mapping, while renaming a field keeps JSON working but breaks Java-serialized
	 * data.
	 */
	@SerializedName("photo")
	private String mAvator;

	@SerializedName("Content")
	private String mContent;

	@SerializedName("DisplayName")
	private String mDisplayName;

	@SerializedName("Id")
	private String mID;

	@SerializedName("Time")
	private long mTime;

	@SerializedName("UnRead")
	private int mUnRead;

	@SerializedName("msgType")
	private int mMsgType;

	/**
	 * Has no SerializedName, so Gson reads and writes it under the key classname.
	 */
	private String classname;

	public String getAvator() {
		return mAvator;
	}

	public void setAvator(String avator) {
		mAvator = avator;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		mTime = time;
	}

	public String getID() {
		return mID;
	}

	public void setID(String id) {
		mID = id;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	public int getUnRead() {
		return mUnRead;
	}

	public void setUnRead(int unRead) {
		mUnRead = unRead;
	}

	// 添加批阅
	public static final int MSG_TYPE_ADDWORKEVALUATE = 7;

	// 删除批阅
	public static final int MSG_TYPE_REMOVEWORKEVALUATE = 8;

	// 表示教师被退回作业
	public static final int MSG_TYPE_BACKWORK = 9;

	public int getmMsgType() {
		return mMsgType;
	}

	public void setmMsgType(int mMsgType) {
		this.mMsgType = mMsgType;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}
}
