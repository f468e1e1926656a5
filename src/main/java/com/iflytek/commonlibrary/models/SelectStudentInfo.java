/*
 * Holds one student to choose from: name, photo path, student id and the student's homework id.
 * Each value is set and read by plain accessors with no checks.
 */
package com.iflytek.commonlibrary.models;

public class SelectStudentInfo {
	/**
	 * No field has an initializer, so every getter returns null until its setter runs.
	 */
	private String mStuname; // 学生名称
	private String mPhoto; // 学生头像照片路径
	private String mStuid; // 学生id
	private String mShwid; // 学生作业id
	public String getStuname() {
		return mStuname;
	}
	public void setStuname(String mStuname) {
		this.mStuname = mStuname;
	}
	public String getPhoto() {
		return mPhoto;
	}
	public void setPhoto(String mPhoto) {
		this.mPhoto = mPhoto;
	}
	public String getStuid() {
		return mStuid;
	}
	public void setStuid(String mStuid) {
		this.mStuid = mStuid;
	}
	public String getShwid() {
		return mShwid;
	}
	public void setShwid(String mShwid) {
		this.mShwid = mShwid;
	}
	
}
