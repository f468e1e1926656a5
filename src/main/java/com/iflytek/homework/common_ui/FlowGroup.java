/*
 * Adds nothing to FlowLayout; each constructor hands its arguments to the matching super
 * constructor, so it can be built in code or inflated from XML.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.commonlibrary.views.FlowLayout;

/**
 * 自动换行排列子View的容器，排列规则同FlowLayout
 */
public class FlowGroup extends FlowLayout {

	public FlowGroup(Context context) {
		super(context);
	}

	public FlowGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
