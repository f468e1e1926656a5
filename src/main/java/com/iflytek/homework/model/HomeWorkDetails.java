/*
 * Holds a set of int scores plus an array of CerCellList sections, with one getter and one setter
 * per field and no logic. The no-argument constructor leaves every score at 0 and the section
 * array null until setCerSectionList is called.
 */
package com.iflytek.homework.model;

public class HomeWorkDetails {
	private int accuracy_score; // 准确度
	private int cerScore; // 总分
	private CerCellList[] cerSectionList;
	private int fluency_score; // 流利度总分
	private int integrity_score; // 完整度总分
	private int phone_score; // 语音总分
	private int speed_score; // 语速总分
	private int standard_score; // 是否达标
	private int tone_score; // 调型总分

	public HomeWorkDetails() {

	}

	public int getAccuracy_score() {
		return accuracy_score;
	}

	public void setAccuracy_score(int accuracy_score) {
		this.accuracy_score = accuracy_score;
	}

	public int getCerScore() {
		return cerScore;
	}

	public void setCerScore(int cerScore) {
		this.cerScore = cerScore;
	}

	/**
	 * Returns the stored array itself, so changes to its elements are seen by this object;
	 * setCerSectionList likewise keeps the caller's array rather than a copy.
	 */
	public CerCellList[] getCerSectionList() {
		return cerSectionList;
	}

	public void setCerSectionList(CerCellList[] cerSectionList) {
		this.cerSectionList = cerSectionList;
	}

	public int getFluency_score() {
		return fluency_score;
	}

	public void setFluency_score(int fluency_score) {
		this.fluency_score = fluency_score;
	}

	public int getIntegrity_score() {
		return integrity_score;
	}

	public void setIntegrity_score(int integrity_score) {
		this.integrity_score = integrity_score;
	}

	public int getPhone_score() {
		return phone_score;
	}

	public void setPhone_score(int phone_score) {
		this.phone_score = phone_score;
	}

	public int getSpeed_score() {
		return speed_score;
	}

	public void setSpeed_score(int speed_score) {
		this.speed_score = speed_score;
	}

	public int getStandard_score() {
		return standard_score;
	}

	public void setStandard_score(int standard_score) {
		this.standard_score = standard_score;
	}

	public int getTone_score() {
		return tone_score;
	}

	public void setTone_score(int tone_score) {
		this.tone_score = tone_score;
	}

}
