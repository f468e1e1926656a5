/*
 * Holds one bank homework list entry: title, bank name, work date, homework id, total and
 * submitted counts, and an integer voice type.
 */
package com.iflytek.homework.model;

public class BankHwListItemInfo {
	private String mHwTitle;

	private String mBankName;

	private String mWorkDate;

	/**
	 * Total and submitted counts are kept as strings, so any arithmetic or comparison needs
	 * parsing first, and a non-numeric value would fail at that step.
	 */
	private String mHwTotalCount;

	private String mSubmitCount;

	private String homeworkId;
	
	/**
	 * Defaults to 0 until set, and no named values for it are defined here.
	 */
	private int voiceType;

	public int getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(int voiceType) {
		this.voiceType = voiceType;
	}

	public String getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}

	public String getmHwTitle() {
		return mHwTitle;
	}

	public void setmHwTitle(String mHwTitle) {
		this.mHwTitle = mHwTitle;
	}

	public String getmBankName() {
		return mBankName;
	}

	public void setmBankName(String mBankName) {
		this.mBankName = mBankName;
	}

	public String getmWorkDate() {
		return mWorkDate;
	}

	public void setmWorkDate(String mWorkDate) {
		this.mWorkDate = mWorkDate;
	}

	public String getmHwTotalCount() {
		return mHwTotalCount;
	}

	public void setmHwTotalCount(String mHwTotalCount) {
		this.mHwTotalCount = mHwTotalCount;
	}

	public String getmSubmitCount() {
		return mSubmitCount;
	}

	public void setmSubmitCount(String mSubmitCount) {
		this.mSubmitCount = mSubmitCount;
	}

}
