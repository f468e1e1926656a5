/*
 * Groups bank homework list items under one time string.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class BankHwListInfo {
	private String mTime;
	/**
	 * Starts empty. addmBankHwListItemInfos appends to it, while the setter swaps in the caller's
	 * list, so later edits to that list show here.
	 */
	private List<BankHwListItemInfo> mBankHwListItemInfos = new ArrayList<BankHwListItemInfo>();

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public List<BankHwListItemInfo> getmBankHwListItemInfos() {
		return mBankHwListItemInfos;
	}

	public void setmBankHwListItemInfos(
			List<BankHwListItemInfo> mBankHwListItemInfos) {
		this.mBankHwListItemInfos = mBankHwListItemInfos;
	}

	public void addmBankHwListItemInfos(BankHwListItemInfo bankHwListItemInfo) {
		mBankHwListItemInfos.add(bankHwListItemInfo);
	}
}
