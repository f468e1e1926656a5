/*
 * Serializable record of an option: a label, whether it is right, an int total count and a float
 * count, each with a plain setter and getter.
 */
package com.iflytek.homework.model;

import java.io.Serializable;

public class OptionModel implements Serializable {
	private String mLabel;

	public void setLabel(String label) {
		mLabel = label;
	}

	public String getLabel() {
		return mLabel;
	}

	private boolean mIsRight;

	public void setIsRight(boolean isright) {
		mIsRight = isright;
	}

	public boolean getIsRight() {
		return mIsRight;
	}

	private int mTotalCount;

	public void setTotalCount(int count) {
		mTotalCount = count;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	/**
	 * mCount is a float while mTotalCount is an int; this class does not derive one from the
	 * other.
	 */
	private float mCount;

	public void setCount(float count) {
		mCount = count;
	}

	public float getCount() {
		return mCount;
	}
}
