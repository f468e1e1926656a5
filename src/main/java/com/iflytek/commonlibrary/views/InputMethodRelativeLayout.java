/*
 * RelativeLayout that reports its height changes to one registered listener, used to notice the
 * soft keyboard showing or hiding. The framework calls onSizeChanged after a layout pass that
 * changes the size. The callback fires only when a listener is set, the old height is nonzero and
 * the height really changed.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的RelativeLayout：高度变化时回调旧高度和新高度
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    private OnSizeChangedListenner mListenner;

    public InputMethodRelativeLayout(Context context) {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListenner listenner) {
        mListenner = listenner;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, so the initial sizing is not reported. Width-only
        // changes, where h equals oldh, are skipped as well.
        if (mListenner != null && oldh != 0 && h != oldh) {
            // shrink为true表示布局变矮（软键盘弹出），随后依次是变化前和变化后的高度
            mListenner.onSizeChange(h < oldh, oldh, h);
        }
    }

    public interface OnSizeChangedListenner {
        void onSizeChange(boolean shrink, int oldHeight, int newHeight);
    }
}
