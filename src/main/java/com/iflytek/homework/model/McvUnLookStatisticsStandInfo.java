/*
 * Same shape as McvStatisticsStandInfo under different field names: a count starting at -1 and an
 * id and name starting as empty strings. Each getter and setter stores or returns its value
 * unchanged, so a caller sees -1 until a real count is set.
 */
package com.iflytek.homework.model;

public class McvUnLookStatisticsStandInfo {
	
	private int mUnLookStandCount = -1;
	private String mUnLookStandId = "";;
	private String mUnLookStandName = "";;
	
	public int getmUnLookStandCount() {
		return mUnLookStandCount;
	}

	public void setmUnLookStandCount(int mUnLookStandCount) {
		this.mUnLookStandCount = mUnLookStandCount;
	}

	public String getmUnLookStandId() {
		return mUnLookStandId;
	}

	public void setmUnLookStandId(String mUnLookStandId) {
		this.mUnLookStandId = mUnLookStandId;
	}

	public String getmUnLookStandName() {
		return mUnLookStandName;
	}

	public void setmUnLookStandName(String mUnLookStandName) {
		this.mUnLookStandName = mUnLookStandName;
	}
}
