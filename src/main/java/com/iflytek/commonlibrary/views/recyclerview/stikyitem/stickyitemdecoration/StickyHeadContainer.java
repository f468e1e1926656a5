/*
 * FrameLayout shown over the top of a list to display the current sticky item. It calls back to
 * rebind its content only when the sticky position changes, and shifts its children up by
 * translation so the next sticky item can push it out; reset returns it to no position and no
 * offset.
 */
package com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 悬浮在列表顶部的头部容器：显示当前吸顶条目的内容，下一个吸顶条目到来时被向上推出
 */
public class StickyHeadContainer extends FrameLayout {

    /**
     * -1 means no sticky item is shown, so the next notifyDataChange with any position runs the
     * callback.
     */
    private int mDataPosition = -1;
    private int mOffset = 0;
    private DataCallback mDataCallback;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    /**
     * 吸顶条目变化时刷新头部内容
     */
    public void notifyDataChange(int position) {
        if (position != mDataPosition) {
            mDataPosition = position;
            if (mDataCallback != null) {
                mDataCallback.onDataChange(position);
            }
        }
    }

    /**
     * 头部整体向上偏移（被下一个吸顶条目推动时offset为负）
     */
    public void scrollChild(int offset) {
        // Skips the loop when the offset is unchanged, since StickyItemDecoration calls this on
        // every draw of the list.
        if (mOffset != offset) {
            mOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationY(offset);
            }
        }
    }

    public int getChildHeight() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // Falls back to the container's own height when it has no child.
        return child == null ? getHeight() : child.getHeight();
    }

    public void reset() {
        mDataPosition = -1;
        scrollChild(0);
    }

    public interface DataCallback {
        void onDataChange(int pos);
    }
}
