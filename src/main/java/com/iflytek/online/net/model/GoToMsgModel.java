package com.iflytek.online.net.model;

/**
 * "goto": turn to the page index.
 */
public class GoToMsgModel extends BaseMsgModel {
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
