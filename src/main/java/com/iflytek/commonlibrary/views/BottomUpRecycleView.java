/*
 * A RecyclerView with a vertical linear layout that slides up from below its resting position to
 * open and slides back down to close. mIsOpen makes repeated open or close calls no-ops. The view
 * is made visible when the slide-in starts and GONE when the slide-out ends.
 */
package com.iflytek.commonlibrary.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示在屏幕底部的RecycleView
 */

public class BottomUpRecycleView extends RecyclerView {

    /**
     * 打开标志
     */
    private boolean mIsOpen;

    public BottomUpRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
    }

    public void closeMySelf() {
        hideClassRV();
    }

    public void showMySelf() {
        showClassRV();
    }

    /**
     * 打开分类对话框
     */
    private void showClassRV() {
        if (mIsOpen == true) {return;}

        // A view that has never been laid out, for example one still GONE, reports height 0.
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height of the content is used as
        // the start offset instead.
        int height = getHeight();
        if(height <= 0){
            measure(0,0);
            height = getMeasuredHeight();
        }
        // The view starts one full height below its place, i.e. just out of its own bounds, and
        // slides to offset 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", height, 0).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is switched on at the start so the slide itself can be seen.
                setVisibility(View.VISIBLE);
            }
        });
        animator.start();
        mIsOpen = true;
    }

    /**
     * 隐藏分类对话框
     */
    private void hideClassRV() {
        if (mIsOpen == false) {return;}

        // Slides down by the current laid-out height. GONE is set only after the slide ends, so
        // the view stays visible while it moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight()).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(View.GONE);
            }
        });
        animator.start();
        mIsOpen = false;
    }
}
