/*
 * Records which homework, big question and small question a grading-in-progress notice refers to,
 * plus an int state, through plain getters and setters; the ids start as empty strings and the
 * state as 0.
 */
package com.iflytek.commonlibrary.models;

/** 正在批改提示*/
public class CheckHWPupInfo {
	//作业ID
	private String mShwid = "";
	//大题ID
	private String mBigQuesID = "";
	//小题ID
	private String mSmallQuesID = "";
	//状态
	private int mState = 0;
	
	public String getmShwid() {
		return mShwid;
	}
	
	public void setmShwid(String mShwid) {
		this.mShwid = mShwid;
	}
	
	public String getmBigQuesID() {
		return mBigQuesID;
	}
	
	public void setmBigQuesID(String mBigQuesID) {
		this.mBigQuesID = mBigQuesID;
	}
	
	public String getmSmallQuesID() {
		return mSmallQuesID;
	}
	
	public void setmSmallQuesID(String mSmallQuesID) {
		this.mSmallQuesID = mSmallQuesID;
	}
	
	public int getmState() {
		return mState;
	}
	
	public void setmState(int mState) {
		this.mState = mState;
	}
	
}
