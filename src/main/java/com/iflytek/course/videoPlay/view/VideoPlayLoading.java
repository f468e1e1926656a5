/*
 * A vertical, centred overlay that stacks a spinner over two white text lines, one for the
 * buffering percentage and one for the download speed. The caller fills both lines with ready-made
 * strings and can hide the spinner on its own.
 */
package com.iflytek.course.videoPlay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中：转圈、缓冲百分比与下载速度
 */
public class VideoPlayLoading extends LinearLayout {
    private final ProgressBar mBarVideoLoading;
    private final TextView mTvLoadeRate;
    private final TextView mTvDownLoadeRate;

    public VideoPlayLoading(Context context) {
        this(context, null);
    }

    public VideoPlayLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A ProgressBar in its default style is an indeterminate spinner.
        mBarVideoLoading = new ProgressBar(context);
        addView(mBarVideoLoading);
        mTvLoadeRate = new TextView(context);
        mTvLoadeRate.setTextColor(Color.WHITE);
        addView(mTvLoadeRate);
        mTvDownLoadeRate = new TextView(context);
        mTvDownLoadeRate.setTextColor(Color.WHITE);
        addView(mTvDownLoadeRate);
    }

    public void setTvLoadeRate(String rate) {
        mTvLoadeRate.setText(rate);
    }

    public void setTvDownLoadeRate(String rate) {
        mTvDownLoadeRate.setText(rate);
    }

    /**
     * Hides or shows only the spinner; the two text lines keep their own visibility.
     */
    public void setBarVideoLoadingVisibility(int visibility) {
        mBarVideoLoading.setVisibility(visibility);
    }
}
