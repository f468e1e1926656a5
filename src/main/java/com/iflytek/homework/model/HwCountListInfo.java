/*
 * Pairs a time label, kept as a string, with an int count; both have plain getters and setters.
 */
package com.iflytek.homework.model;

/**
 * 按时间统计的作业布置次数
 */
public class HwCountListInfo {
	private String mTime;
	private int mHwCount;

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public int getmHwCount() {
		return mHwCount;
	}

	public void setmHwCount(int mHwCount) {
		this.mHwCount = mHwCount;
	}
}
