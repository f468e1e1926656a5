package com.iflytek.online.net.model;

/**
 * "penstate": pen color and thickness chosen on the peer.
 */
public class PenStateMsgModel extends BaseMsgModel {
	private int color;
	private int thickness;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}
}
