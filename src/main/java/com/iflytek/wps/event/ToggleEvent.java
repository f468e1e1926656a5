/*
 * Carries whether the view is now open or closed.
 */
package com.iflytek.wps.event;

/**
 * 视图切换事件
 */
public class ToggleEvent {
	public ToggleEvent(boolean viewOpenState) {
		super();
		this.viewOpenState = viewOpenState;
	}

	public boolean viewOpenState;
}
