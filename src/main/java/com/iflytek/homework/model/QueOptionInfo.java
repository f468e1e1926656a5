/*
 * Holds a float min and max and a list of QueOptionStuInfo entries. Min and max are not checked
 * against each other, and the list starts empty and non-null; getStuInfo returns the live list.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class QueOptionInfo {
	private float mMin;

	public float getMin() {
		return mMin;
	}

	public void setMin(float mMin) {
		this.mMin = mMin;
	}

	private float mMax;

	public float getMax() {
		return mMax;
	}

	public void setMax(float mMax) {
		this.mMax = mMax;
	}

	private List<QueOptionStuInfo> mStuInfo = new ArrayList<QueOptionStuInfo>();

	public List<QueOptionStuInfo> getStuInfo() {
		return mStuInfo;
	}

	public void setStuInfo(List<QueOptionStuInfo> mStuInfo) {
		this.mStuInfo = mStuInfo;
	}
}
