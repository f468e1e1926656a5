/*
 * Message model that adds one float, per, to BaseMsgModel.
 */
package com.iflytek.online.net.model;

public class RefreshMsgModel extends BaseMsgModel {
	private float per;

	public float getPer() {
		return per;
	}

	public void setPer(float per) {
		this.per = per;
	}

}
