package com.iflytek.online.net.model;

/**
 * "start": the peer began opening a ppt of width x height.
 */
public class OpenMsgModel extends BaseMsgModel {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
