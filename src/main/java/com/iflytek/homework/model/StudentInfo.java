/*
 * Serializable record for one student: shwid, student id, name and photo as strings, submission
 * and completion as int codes, a float score, and download and upload status codes.
 */
package com.iflytek.homework.model;

import java.io.Serializable;

public class StudentInfo implements Serializable {
	
	private String mShwid = null;
	
	private String mStuid = null;
	
	private String mStuname = null;
	
	/**
	 * Submit and completion values are ints rather than booleans and start at 0, so callers
	 * compare codes, not true or false.
	 */
	private int mIsSubmit = 0;
	
	private int mIsCompleted = 0;
	
	private float mScore = 0f;
	
	private String mPhoto = null;
	
	/**
	 * Both transfer statuses start at -1, so an instance that was never updated reads -1 rather
	 * than 0.
	 */
	private int mDownStatus = -1;

    private int mUpStatus = -1;

	public void setShwid(String id) {
		mShwid = id;
	}
	
	public String getShwid() {
		return mShwid;
	}
	
	public void setStuid(String id) {
		mStuid = id;
	}
	
	public String getStuid() {
		return mStuid;
	}
	
	public void setStuname(String name) {
		mStuname = name;
	}
	
	public String getStuname() {
		return mStuname;
	}
	
	public void setIsSubmit(int index) {
		mIsSubmit = index;
	}
	
	public int getIsSubmit() {
		return mIsSubmit;
	}
	
	public void setIsCompleted(int completed) {
		mIsCompleted = completed;
	}
	
	public int getIsCompleted() {
		return mIsCompleted;
	}
	
	public void setScore(float score) {
		mScore = score;
	}
	
	public float getScore() {
		return mScore;
	}
	
	public void setPhoto(String photo) {
		mPhoto = photo;
	}
	
	public String getPhoto() {
		return mPhoto;
	}

	public int getDownStatus() {
		return mDownStatus;
	}

	public void setDownStatus(int mDownStatus) {
		this.mDownStatus = mDownStatus;
	}

    public int getUpStatus() {
        return mUpStatus;
    }

    public void setUpStatus(int mUpStatus) {
        this.mUpStatus = mUpStatus;
    }
}
