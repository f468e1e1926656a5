/*
 * A custom row that shows a title, a two-colour revise/total count, a progress bar and an arrow,
 * built by inflating its layout into itself. Each setter stores its value in a field and updates
 * the matching child view, so the setters depend on the views that initView looks up.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

/**
 * <p>
 * 模板带进度条的view
 * </p>
 */
public class ProgressView extends RelativeLayout {
    private CharSequence mTitle;
    private boolean mIsVisiable;
    private int mRevise;
    private int mTotal;
    private int mProgress;
    private TextView mTvTitle;
    private TextView mTvRevisegrasp;
    private ProgressBar mPbProgress;
    private ImageView mIvArrow;
    private Context mContext;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_progress_view,
                this);
        // In the layout editor the children are never looked up, so the view fields stay null
        // there.
        if (!isInEditMode()) {
            initView();
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRevisegrasp = (TextView) findViewById(R.id.tv_revise_grasp);
        mPbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
    }

    public void seTitle(CharSequence title) {
        mTitle = title;
        mTvTitle.setText(mTitle);
    }

    /**
     * The bar's maximum becomes total; how far the bar is filled is set separately through
     * setProgressValue.
     */
    public void setReviseGraspValue(int revise, int total) {
        mRevise = revise;
        mTotal = total;
        mPbProgress.setMax(mTotal);
        StringBuilder reviewGraspStr = new StringBuilder();
        reviewGraspStr.append(mRevise).append("/").append(mTotal);
        SpannableStringBuilder ssb = new SpannableStringBuilder(reviewGraspStr);

        // For revise 12 and total 30 the text is 12/30: the span covers indexes 0 to 2 ("12") with
        // the first colour and font_28, and the rest gets the second colour and font_24.
        int reviseStartIndex = 0;
        int reviseEndIndex = reviseStartIndex + String.valueOf(mRevise).length();
        ssb.setSpan(
                new ForegroundColorSpan(Color.parseColor("#4abafd")),
                reviseStartIndex, reviseEndIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(
                new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.font_28)),
                reviseStartIndex, reviseEndIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The second span starts at the slash, so it covers both the slash and the total; indexOf
        // always finds it because the slash was appended above.
        int graspedStartIndex = reviewGraspStr.indexOf("/");
        int graspedEndIndex = reviewGraspStr.length();
        ssb.setSpan(
                new ForegroundColorSpan(Color.parseColor("#999999")),
                graspedStartIndex, graspedEndIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(
                new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.font_24)),
                graspedStartIndex, graspedEndIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvRevisegrasp.setText(ssb);
    }

    public void setProgressValue(int progress) {
        mProgress = progress;
        mPbProgress.setProgress(progress);
    }

    /**
     * INVISIBLE hides the arrow and count but keeps their space, so the layout does not shift; the
     * title and bar stay visible.
     */
    public void setVisiable(boolean isvisiable) {
        mIsVisiable = isvisiable;
        if (mIsVisiable) {
            mIvArrow.setVisibility(VISIBLE);
            mTvRevisegrasp.setVisibility(VISIBLE);
        } else {
            mIvArrow.setVisibility(INVISIBLE);
            mTvRevisegrasp.setVisibility(INVISIBLE);
        }
    }
}
