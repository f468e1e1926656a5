/*
 * Carries the index of the page to jump to.
 */
package com.iflytek.wps.event;

/**
 * 跳转到指定页事件
 */
public class GoToPageEvent {
	public int index;

	public GoToPageEvent(int index) {
		super();
		this.index = index;
	}
}
