/*
 * Holds the correction data for one big question: id, name, number, full score and obtained score
 * as strings, a correction-mode flag and the small-question entries under it. clone builds a copy
 * whose small-question list holds clones of the originals.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

public class AutoCorrectBigInfo implements Cloneable {
	private List<AutoCorrectSmallInfo> mSmallInfo = new ArrayList<AutoCorrectSmallInfo>();
	private String mBigQid;
	// 批改方式：1 按大题，0 按小题
	private int mIscorrect;
	// 题目名称
	private String mQName;
	// 题目编号
	private String mQNumber;
	// 题目满分
	private String mFullScore;
	// 题目得分
	private String mRessSore;

	public void addSmallInfo(AutoCorrectSmallInfo smallInfo) {
		mSmallInfo.add(smallInfo);
	}

	public List<AutoCorrectSmallInfo> getSmallInfo() {
		return mSmallInfo;
	}

	public String getQName() {
		return mQName;
	}

	public void setQName(String qName) {
		mQName = qName;
	}

	public String getQNumber() {
		return mQNumber;
	}

	public void setQNumber(String qNumber) {
		mQNumber = qNumber;
	}

	public String getBigQid() {
		return mBigQid;
	}

	public void setBigQid(String bigQid) {
		mBigQid = bigQid;
	}

	public int getIscorrect() {
		return mIscorrect;
	}

	public void setIscorrect(int iscorrect) {
		mIscorrect = iscorrect;
	}

	@Override
	public AutoCorrectBigInfo clone() {
		AutoCorrectBigInfo infoNew = new AutoCorrectBigInfo();
		// Each small entry is cloned, so edits to the copy's entries leave this object's entries
		// unchanged. The string fields can be shared because strings are immutable.
		for (AutoCorrectSmallInfo item : this.mSmallInfo) {
			AutoCorrectSmallInfo copy = item.clone();
			infoNew.mSmallInfo.add(copy);
		}

		infoNew.mBigQid = mBigQid;
		infoNew.mIscorrect = mIscorrect;
		infoNew.mQName = mQName;
		infoNew.mQNumber = mQNumber;
		infoNew.mFullScore = mFullScore;
		infoNew.mRessSore = mRessSore;

		return infoNew;
	}

	public String getFullScore() {
		return mFullScore;
	}

	public void setFullScore(String fullScore) {
		mFullScore = fullScore;
	}

	public String getRessSore() {
		return mRessSore;
	}

	public void setRessSore(String ressSore) {
		mRessSore = ressSore;
	}

	/**
	 * True only when mIscorrect is 1. getIsSmallQuesCheck is true only for 0, so any other value,
	 * such as 2, makes both false.
	 */
	public boolean getIsBigQuesCheck() {
		return mIscorrect == 1 ? true : false;
	}

	public boolean getIsSmallQuesCheck() {
		return mIscorrect == 0 ? true : false;
	}
}
