package com.iflytek.online.net.model;

/**
 * "animationstate": the animation step index shown of count steps of the current slide.
 */
public class AnimationStateMsgModel extends BaseMsgModel {
	private int index;
	private int count;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
