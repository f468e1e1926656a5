/*
 * Holds one word's evaluation result: the word text, its status string, a float result number, an
 * int duration and a URL, each exposed through a plain getter and setter pair with no checks.
 */
package com.iflytek.commonlibrary.models;

public class CerCellList {
	/**
	 * The numeric fields start at 0 and the strings at null until a setter runs.
	 */
	private float cerCellResultNum;
	private int duration;
    private String cerCellWord;
    private String cerCellWordStatus;
    private String wordUrl;

    public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getWordUrl() {
		return wordUrl;
	}
	public void setWordUrl(String wordUrl) {
		this.wordUrl = wordUrl;
	}
	public float getCerCellResultNum() {
        return cerCellResultNum;
    }
    public void setCerCellResultNum(float cerCellResultNum) {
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
