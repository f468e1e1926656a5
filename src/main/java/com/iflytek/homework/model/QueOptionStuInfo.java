/*
 * Holds a float score and six string fields with plain setters and getters; each string is null
 * and the score 0 until set, and nothing is validated.
 */
package com.iflytek.homework.model;

public class QueOptionStuInfo {
	private float mScore;

	private String mWrongId;

	public String getWrongId() {
		return mWrongId;
	}

	/**
	 * setWrongId and setWorkId take lower-case parameter names, so they assign the fields without
	 * this; the other setters reuse the field name and need this.
	 */
	public void setWrongId(String wrongid) {
		mWrongId = wrongid;
	}

	private String mWorkId;

	public String getWorkId() {
		return mWorkId;
	}

	public void setWorkId(String workid) {
		mWorkId = workid;
	}

	public float getScore() {
		return mScore;
	}

	public void setScore(float mScore) {
		this.mScore = mScore;
	}

	private String mShwId;

	public String getShwId() {
		return mShwId;
	}

	public void setShwId(String mShwId) {
		this.mShwId = mShwId;
	}

	private String mStuId;

	public String getStuId() {
		return mStuId;
	}

	public void setStuId(String mStuId) {
		this.mStuId = mStuId;
	}

	private String mStuName;

	public String getStuName() {
		return mStuName;
	}

	public void setStuName(String mStuName) {
		this.mStuName = mStuName;
	}

	private String mStuPhoto;

	public String getStuPhoto() {
		return mStuPhoto;
	}

	public void setStuPhoto(String mStuPhoto) {
		this.mStuPhoto = mStuPhoto;
	}

}
