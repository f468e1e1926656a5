/*
 * Carries an integer event code, fixed at construction, through the event bus. It also carries an
 * optional count, comment id and input text, which are set afterwards.
 */
package com.iflytek.homework.mcv.Helper;

public class EventBusType {

	public int temp = 0;

	private int count;

	private String commmentID;

	public EventBusType(int temp) {
		this.temp = temp;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	private String isShowInput;

	public String getCommmentID() {
		return commmentID;
	}

	public void setCommmentID(String commmentID) {
		this.commmentID = commmentID;
	}

	public String getIsShowInput() {
		return isShowInput;
	}

	public void setIsShowInput(String isShowInput) {
		this.isShowInput = isShowInput;
	}
}
