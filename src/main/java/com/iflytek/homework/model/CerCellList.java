/*
 * Holds three values: an integer result number, a word and that word's status, the last kept as a
 * free-form string with no checks.
 */
package com.iflytek.homework.model;

public class CerCellList {
	/**
	 * Defaults to 0 when never set.
	 */
	private int cerCellResultNum;
	private String cerCellWord;
	private String cerCellWordStatus;

	public int getCerCellResultNum() {
		return cerCellResultNum;
	}

	public void setCerCellResultNum(int cerCellResultNum) {
		this.cerCellResultNum = cerCellResultNum;
	}

	public String getCerCellWord() {
		return cerCellWord;
	}

	public void setCerCellWord(String cerCellWord) {
		this.cerCellWord = cerCellWord;
	}

	public String getCerCellWordStatus() {
		return cerCellWordStatus;
	}

	public void setCerCellWordStatus(String cerCellWordStatus) {
		this.cerCellWordStatus = cerCellWordStatus;
	}
}
