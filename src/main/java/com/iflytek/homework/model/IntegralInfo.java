/*
 * Mutable record of point values: one int total, several period values held as strings, a double
 * records value and a string id. Every string field starts as the empty string and the numbers at
 * zero, so a fresh object returns no null until a setter is passed null.
 */
package com.iflytek.homework.model;

public class IntegralInfo {

	private int mAllIntegral = 0;
	/**
	 * The period values are strings, not numbers, so parsing or arithmetic is left to callers.
	 */
	private String mYesterdayIntegral = "";
	private String mWeekIntegral = "";
	private String mRdate = "";
	private String mMonthIntegral = "";
	private double records = 0;
	private String mId = "";

	public int getmAllIntegral() {
		return mAllIntegral;
	}

	public void setmAllIntegral(int mAllIntegral) {
		this.mAllIntegral = mAllIntegral;
	}

	public String getmYesterdayIntegral() {
		return mYesterdayIntegral;
	}

	public void setmYesterdayIntegral(String mYesterdayIntegral) {
		this.mYesterdayIntegral = mYesterdayIntegral;
	}

	public String getmWeekIntegral() {
		return mWeekIntegral;
	}

	public void setmWeekIntegral(String mWeekIntegral) {
		this.mWeekIntegral = mWeekIntegral;
	}

	public String getmRdate() {
		return mRdate;
	}

	public void setmRdate(String mRdate) {
		this.mRdate = mRdate;
	}

	public String getmMonthIntegral() {
		return mMonthIntegral;
	}

	public void setmMonthIntegral(String mMonthIntegral) {
		this.mMonthIntegral = mMonthIntegral;
	}

	public double getRecords() {
		return records;
	}

	public void setRecords(double records) {
		this.records = records;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

}
