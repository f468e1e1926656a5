/*
 * Holds a big question's id, a total review count and the list of per-small-question review
 * entries.
 */
package com.iflytek.homework.model;

import java.util.List;

/**
 * 大题批改信息
 */
public class BQueMcvInfo {
	private String mBQueId; // 大题id
	private int mMcvCount; // 点评总条数
	/**
	 * Null until setMcvInfo is called. mMcvCount is not derived from this list's size.
	 */
	private List<SQueMcvInfo> mMcvInfo; // 小题点评信息

	public String getBQueId() {
		return mBQueId;
	}

	public void setBQueId(String bQueId) {
		mBQueId = bQueId;
	}

	public int getMcvCount() {
		return mMcvCount;
	}

	public void setMcvCount(int mcvCount) {
		mMcvCount = mcvCount;
	}

	public List<SQueMcvInfo> getMcvInfo() {
		return mMcvInfo;
	}

	public void setMcvInfo(List<SQueMcvInfo> mcvInfo) {
		mMcvInfo = mcvInfo;
	}

}
