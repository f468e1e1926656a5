/*
 * Two-option toggle between a release choice and a forbid choice, built from an inflated layout of
 * two labels and two marker images. A click on either label sets mIsForbid, restyles both options
 * through checkState, then tells the optional listener which label was clicked. changeSelectState
 * sets the same state from code without calling the listener. setBothUnCheckState greys out both
 * options without touching mIsForbid.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class DoubleCheckView extends LinearLayout {

    private TextView mReleaseTv;
    private TextView mForbidTv;
    private ImageView mForbidImg;
    private ImageView mReleaseImg;
    //默认是解禁状态
    private boolean mIsForbid = false;
    /**
     * Optional and may stay null, so both click handlers check it before calling.
     */
    private CheckListener mCheckListener;

    public interface CheckListener {
        /**
         * Receives the clicked label view, so the callee can tell release from forbid by its id or
         * through isForbidState().
         */
        void check(View v);
    }

    public DoubleCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_double_check_layout, this);
        mReleaseTv = (TextView) findViewById(R.id.release);
        mForbidTv = (TextView) findViewById(R.id.forbid);
        mForbidImg = (ImageView) findViewById(R.id.forbid_img);
        mReleaseImg = (ImageView) findViewById(R.id.release_img);
        mReleaseTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is set before checkState and the callback, so the listener already
                // sees the new value through isForbidState.
                mIsForbid = false;
                checkState();
                if (mCheckListener != null) {
                    mCheckListener.check(v);
                }
            }
        });
        mForbidTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsForbid = true;
                checkState();
                if (mCheckListener != null) {
                    mCheckListener.check(v);
                }
            }
        });
    }

    /**
     * After setBothUnCheckState this still returns the last chosen value, since that method leaves
     * it unchanged.
     */
    public boolean isForbidState() {
        return mIsForbid;
    }

    public void changeSelectState(boolean isForbid) {
        mIsForbid = isForbid;
        checkState();
    }

    /**
     * The chosen option gets the device_ban_border background, the highlight color and a visible
     * marker; the other gets the gray border, gray text and a hidden marker.
     */
    public void checkState() {
        if (mIsForbid) {
            mForbidTv.setBackgroundResource(R.drawable.device_ban_border);
            mForbidTv.setTextColor(Color.parseColor("#297fdf"));
            mForbidImg.setVisibility(View.VISIBLE);
            mReleaseTv.setBackgroundResource(R.drawable.gray_border);
            mReleaseTv.setTextColor(Color.parseColor("#999999"));
            mReleaseImg.setVisibility(View.GONE);
        } else {
            mForbidTv.setBackgroundResource(R.drawable.gray_border);
            mForbidTv.setTextColor(Color.parseColor("#999999"));
            mForbidImg.setVisibility(View.GONE);
            mReleaseTv.setTextColor(Color.parseColor("#297fdf"));
            mReleaseTv.setBackgroundResource(R.drawable.device_ban_border);
            mReleaseImg.setVisibility(View.VISIBLE);
        }
    }

    public void setOnCheckListener(CheckListener mCheckListener) {
        this.mCheckListener = mCheckListener;
    }

    /**
     * Purely visual; a later checkState call or click restores the styling from mIsForbid.
     */
    public void setBothUnCheckState() {
        mForbidTv.setBackgroundResource(R.drawable.gray_border);
        mForbidTv.setTextColor(Color.parseColor("#999999"));
        mForbidImg.setVisibility(View.GONE);
        mReleaseTv.setTextColor(Color.parseColor("#999999"));
        mReleaseTv.setBackgroundResource(R.drawable.gray_border);
        mReleaseImg.setVisibility(View.GONE);
    }
}
