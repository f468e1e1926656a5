/*
 * Base for the report adapters: subclasses fill a LinearLayout from a question object in
 * setViewValues, using the shared context and edit flags. refreshView broadcasts message 0x306
 * through AppModule.
 */
package com.iflytek.commonlibrary.question.interfaces;

import android.content.Context;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;

/**
 * 解耦，出各报告页面的适配基类
 */
public abstract class ViewWrapper {
	protected Context cxt;
	protected boolean isSorderCanEdit = true;
	protected boolean isAllCanEdit = true;
	public ViewWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit) {
		this.cxt = cxt;
		this.isSorderCanEdit = isSorderCanEdit;
		this.isAllCanEdit = isAllCanEdit;
	}
	
	protected void refreshView() {
		AppModule.instace().broadcast(cxt, 0x306, null);
	}
	
	abstract public void setViewValues(Object obj, LinearLayout group, boolean isdel);
}
