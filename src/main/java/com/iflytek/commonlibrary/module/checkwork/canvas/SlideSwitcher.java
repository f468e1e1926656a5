package com.iflytek.commonlibrary.module.checkwork.canvas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Shows one page at a time of the pages an assistant hands out, and moves to the next or the
 * previous page. The page view (a TouchView) sits as the first child of a RelativeLayout, which
 * is the switcher's current view.
 */
public class SlideSwitcher extends FrameLayout {

    /**
     * Hands out the pages: how many there are, the data of each and its view.
     */
    public static abstract class BaseAssistent {
        public abstract int getCount();

        public abstract Object getItem(int position);

        /**
         * @param convertView a former page view that may be reused, or null
         */
        public abstract View getView(int position, View convertView);
    }

    private BaseAssistent mAssistant;
    private int mCurrentIndex = 0;
    private RelativeLayout mCurrentView;

    public SlideSwitcher(Context context) {
        super(context);
    }

    public SlideSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the page at index (kept inside the assistant's range) with a new page view.
     */
    public void setAssistant(BaseAssistent assistant, int index) {
        mAssistant = assistant;
        showPage(index, null);
    }

    public BaseAssistent getAssistant() {
        return mAssistant;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * The RelativeLayout holding the page view shown, or null before any page.
     */
    public View getCurrentView() {
        return mCurrentView;
    }

    public int size() {
        return mAssistant == null ? 0 : mAssistant.getCount();
    }

    /**
     * Moves to the next page, if there is one; the new page runs the animation given, if any.
     */
    public boolean switchToNext(Animation animation) {
        if (mAssistant == null || mCurrentIndex >= mAssistant.getCount() - 1) {
            return false;
        }
        showPage(mCurrentIndex + 1, animation);
        return true;
    }

    /**
     * Moves to the previous page, if there is one.
     */
    public boolean switchToPrevious(Animation animation) {
        if (mAssistant == null || mCurrentIndex <= 0) {
            return false;
        }
        showPage(mCurrentIndex - 1, animation);
        return true;
    }

    private void showPage(int index, Animation animation) {
        int count = mAssistant == null ? 0 : mAssistant.getCount();
        if (mCurrentView != null) {
            removeView(mCurrentView);
            mCurrentView = null;
        }
        if (count <= 0) {
            mCurrentIndex = 0;
            return;
        }
        if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        mCurrentIndex = index;
        View page = mAssistant.getView(index, null);
        if (page == null) {
            return;
        }
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        RelativeLayout holder = new RelativeLayout(getContext());
        holder.addView(page, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(holder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentView = holder;
        if (animation != null) {
            holder.startAnimation(animation);
        }
    }
}
