/*
 * Holds a creation time string, a total count and a list of HwHistoryItemInfo items, all set by
 * callers through plain getters and setters.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class HwHistoryInfo {
	private String mCreateTime;
	private int mTotalCount;
	private List<HwHistoryItemInfo> mItemList = new ArrayList<HwHistoryItemInfo>();

	public String getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public int getmTotalCount() {
		return mTotalCount;
	}

	public void setmTotalCount(int mTotalCount) {
		this.mTotalCount = mTotalCount;
	}

	public List<HwHistoryItemInfo> getmItemList() {
		return mItemList;
	}

	public void setmItemList(List<HwHistoryItemInfo> mItemList) {
		this.mItemList = mItemList;
	}
	
	/**
	 * Appends to whichever list is current, so after setmItemList it writes into the caller's
	 * list; mTotalCount is not updated here and can differ from the list size.
	 */
	public void addmItemList(HwHistoryItemInfo info){
		mItemList.add(info);
	}
}
