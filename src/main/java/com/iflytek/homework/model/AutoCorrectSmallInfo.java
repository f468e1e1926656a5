/*
 * Holds one small question's number, id, full score and awarded score, all as strings, and can
 * copy itself, which AutoCorrectBigInfo.clone uses.
 */
package com.iflytek.homework.model;

public class AutoCorrectSmallInfo implements Cloneable {

	private String mSQNumber;
	private String mSQFullScore;
	private String mCorrectScore;
	private String mSQId;

	public String getSQNumber() {
		return mSQNumber;
	}

	public void setSQNumber(String sqNumber) {
		mSQNumber = sqNumber;
	}

	public String getSQFullScore() {
		return mSQFullScore;
	}

	public void setSQFullScore(String fullScore) {
		mSQFullScore = fullScore;
	}

	public String getCorrectScore() {
		return mCorrectScore;
	}

	public void setCorrectScore(String correctScore) {
		mCorrectScore = correctScore;
	}

	public String getSQId() {
		return mSQId;
	}

	public void setSQId(String sqId) {
		mSQId = sqId;
	}

	@Override
	public AutoCorrectSmallInfo clone() {
		// Copies the four fields into a new instance without calling super.clone. A field added
		// later must also be copied here, or the clone will leave it null.
		AutoCorrectSmallInfo infoNew = new AutoCorrectSmallInfo();
		infoNew.mCorrectScore = mCorrectScore;
		infoNew.mSQFullScore = mSQFullScore;
		infoNew.mSQId = mSQId;
		infoNew.mSQNumber = mSQNumber;

		return infoNew;

	}

}
