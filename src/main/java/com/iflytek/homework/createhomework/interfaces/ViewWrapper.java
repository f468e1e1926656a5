/*
 * Abstract base for the answer-card wrappers. It holds the context and two edit flags that
 * subclasses read while building rows in setViewValues.
 */
package com.iflytek.homework.createhomework.interfaces;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class ViewWrapper {
    protected Context cxt;
    /**
     * The constructor always overwrites these defaults; isSorderCanEdit controls label editing,
     * and isAllCanEdit is applied last to clickability.
     */
    protected boolean isSorderCanEdit = true;
    protected boolean isAllCanEdit = true;
	public ViewWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit){
		this.cxt = cxt;
		this.isSorderCanEdit = isSorderCanEdit;
		this.isAllCanEdit = isAllCanEdit;
	}

	/**
	 * 设置页面内容
	 * @param obj
	 * @param v
	 */
	public abstract void setViewValues (Object obj, LinearLayout v);
	
}
