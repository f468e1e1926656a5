/*
 * Holds a count, an id and a name with plain accessors. The count starts at -1 and the strings as
 * empty, so a fresh object reads -1, which a caller can tell apart from a count set to 0.
 */
package com.iflytek.homework.model;

public class McvStatisticsStandInfo {

	private int mStandCount = -1;
	private String mStandId = "";
	private String mStandName = "";

	public int getStandCount() {
		return mStandCount;
	}

	public void setStandCount(int mStandCount) {
		this.mStandCount = mStandCount;
	}

	public String getStandId() {
		return mStandId;
	}

	public void setStandId(String mStandId) {
		this.mStandId = mStandId;
	}

	public String getStandName() {
		return mStandName;
	}

	public void setStandName(String mStandName) {
		this.mStandName = mStandName;
	}
	
}
