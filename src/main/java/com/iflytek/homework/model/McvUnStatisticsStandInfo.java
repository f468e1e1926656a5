/*
 * Holds a count, an id and a name with plain accessors; the count starts at -1 and the id and name
 * as empty strings, matching the defaults of McvStatisticsStandInfo.
 */
package com.iflytek.homework.model;

public class McvUnStatisticsStandInfo {

	private int mUnstandCount = -1;
	private String mUnstandId = "";
	private String mUnstandName = "";

	public int getUnstandCount() {
		return mUnstandCount;
	}

	public void setUnstandCount(int mUnstandCount) {
		this.mUnstandCount = mUnstandCount;
	}

	public String getUnstandId() {
		return mUnstandId;
	}

	public void setUnstandId(String mUnstandId) {
		this.mUnstandId = mUnstandId;
	}

	public String getUnstandName() {
		return mUnstandName;
	}

	public void setUnstandName(String mUnstandName) {
		this.mUnstandName = mUnstandName;
	}
	
}
