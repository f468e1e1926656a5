/*
 * Mutable record for one item of a history list, made only of private fields that each have a
 * matching getter and setter. No setter checks or converts its value, so whatever a caller stores
 * is returned unchanged, and unset strings read null and unset ints read 0.
 */
package com.iflytek.homework.model;

public class HwHistoryItemInfo {
	private String mShwid;

	private String mBankname;
	
	private int mRank;
	
	private int mVoiceType;

	/**
	 * Count and score are kept as strings, so callers must parse them before doing arithmetic;
	 * nothing here checks their format.
	 */
	private String mStuHwCount;
	private String mScore;
	private String mHwTitle;

	private int mType;

	public int getmRank() {
		return mRank;
	}

	public void setmRank(int rank) {
		this.mRank = rank;
	}

	public String getmStuHwCount() {
		return mStuHwCount;
	}

	public void setmStuHwCount(String mStuHwCount) {
		this.mStuHwCount = mStuHwCount;
	}

	public String getmScore() {
		return mScore;
	}

	public void setmScore(String mScore) {
		this.mScore = mScore;
	}

	public String getmHwTitle() {
		return mHwTitle;
	}

	public void setmHwTitle(String mHwTitle) {
		this.mHwTitle = mHwTitle;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public int getmVoiceType() {
		return mVoiceType;
	}

	public void setmVoiceType(int mVoiceType) {
		this.mVoiceType = mVoiceType;
	}

	public String getmBankname() {
		return mBankname;
	}

	public void setmBankname(String mBankname) {
		this.mBankname = mBankname;
	}

	public String getmShwid() {
		return mShwid;
	}

	public void setmShwid(String mShwid) {
		this.mShwid = mShwid;
	}

	private String mWorkID;

	public String getmWorkID() {
		return mWorkID;
	}

	public void setmWorkID(String mWorkID) {
		this.mWorkID = mWorkID;
	}

	/**
	 * Held as an int rather than a boolean, so callers compare against their own flag values; a
	 * new object starts at 0.
	 */
	private int misCompleted; // 是否完成

	public int getMisCompleted() {
		return misCompleted;
	}

	public void setMisCompleted(int misCompleted) {
		this.misCompleted = misCompleted;
	}

	/**
	 * Like misCompleted, an int flag that defaults to 0; the accessor names capitalise the whole
	 * field name, prefix included.
	 */
	private int misSubmit; // 是否提交

	public int getMisSubmit() {
		return misSubmit;
	}

	public void setMisSubmit(int misSubmit) {
		this.misSubmit = misSubmit;
	}

}
