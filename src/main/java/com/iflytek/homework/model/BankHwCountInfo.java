/*
 * Pairs a bank name with a homework count. Both are plain fields with no checks, and the name
 * stays null until set.
 */
package com.iflytek.homework.model;

public class BankHwCountInfo {
	private String mBankName;
	private int mBankHwCount;

	public String getmBankName() {
		return mBankName;
	}

	public void setmBankName(String mBankName) {
		this.mBankName = mBankName;
	}

	public int getmBankHwCount() {
		return mBankHwCount;
	}

	public void setmBankHwCount(int mBankHwCount) {
		this.mBankHwCount = mBankHwCount;
	}

}
