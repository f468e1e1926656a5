/*
 * Carries the filter used to pick students: a selection type, the work, option and class ids, the
 * answer choice, an objective flag and a sort level. Every value except the type is a String with
 * no initializer, so it reads as null until set.
 */
package com.iflytek.commonlibrary.models;

public class SelectStudentTypeInfo {
	/**
	 * Starts at 0. The shown code gives its values no meaning.
	 */
	private int mType; // 选择类型
	private String mWorkid; // 作业id
	private String mOptionid; // 题目id
	private String mChoice; // 题目答案
	private String mClassid; // 班级id
	/**
	 * Kept as a String rather than a boolean, so any check on it must compare text.
	 */
	private String mIsobj; // 是否为客观题
	/**
	 * Held as text. If compared as a string, "10" sorts before "2".
	 */
	private String mLevel; // 题目排序编号
	
	public int getType() {
		return mType;
	}
	public void setType(int mType) {
		this.mType = mType;
	}
	public String getWorkid() {
		return mWorkid;
	}
	public void setWorkid(String mWorkid) {
		this.mWorkid = mWorkid;
	}
	public String getOptionid() {
		return mOptionid;
	}
	public void setOptionid(String mOptionid) {
		this.mOptionid = mOptionid;
	}
	public String getChoice() {
		return mChoice;
	}
	public void setChoice(String mChoice) {
		this.mChoice = mChoice;
	}
	public String getClassid() {
		return mClassid;
	}
	public void setClassid(String mClassid) {
		this.mClassid = mClassid;
	}
	public String getIsobj() {
		return mIsobj;
	}
	public void setIsobj(String mIsobj) {
		this.mIsobj = mIsobj;
	}
	public String getLevel() {
		return mLevel;
	}
	public void setLevel(String mLevel) {
		this.mLevel = mLevel;
	}
}
