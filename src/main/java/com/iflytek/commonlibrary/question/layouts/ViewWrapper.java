/*
 * Base for wrappers that fill a LinearLayout from an untyped report object, keeping the context
 * and edit flag for subclasses to use.
 */
package com.iflytek.commonlibrary.question.layouts;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class ViewWrapper {

    protected Context cxt;
    protected boolean isCanEdit = true;

    public ViewWrapper(Context cxt, boolean isCanEdit) {
        this.cxt = cxt;
        this.isCanEdit = isCanEdit;
    }


    public abstract void setViewValues(Object info, LinearLayout layout);

}
