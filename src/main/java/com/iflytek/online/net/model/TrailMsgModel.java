package com.iflytek.online.net.model;

/**
 * "pen" / "erase": one point of a stroke. x and y are fractions of the board, state is
 * 1 down, 2 move, 3 end, index the stroke id.
 */
public class TrailMsgModel extends BaseMsgModel {
	private int page;
	private float x;
	private float y;
	private int index;
	private int state;
	private int colorr;
	private int colorg;
	private int colorb;
	private float thickness;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getColorr() {
		return colorr;
	}

	public int getColorg() {
		return colorg;
	}

	public int getColorb() {
		return colorb;
	}

	public float getThickness() {
		return thickness;
	}
}
