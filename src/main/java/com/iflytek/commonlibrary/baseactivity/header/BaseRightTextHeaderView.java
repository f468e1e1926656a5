/*
 * Header with a back button, a centered title and a right text, inflated from
 * common_header_with_righttext without attaching it to the container. Back clicks go through
 * headerBackPressed(null) to the activity's onBackPressed. The right text becomes clickable only
 * through the two-argument setRightText.
 */
package com.iflytek.commonlibrary.baseactivity.header;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class BaseRightTextHeaderView implements IHeaderView {

    private Activity mActivity;
    private View mHeaderView;

    private TextView mTvTitle;
    private View mBack;
    private TextView mTvRight;

    public BaseRightTextHeaderView(Activity activity, ViewGroup headerContainer) {
        mActivity = activity;
        mHeaderView = LayoutInflater.from(activity).inflate(R.layout.common_header_with_righttext, headerContainer, false);
        mBack = mHeaderView.findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerBackPressed(null);
            }
        });
        mTvTitle = (TextView) mHeaderView.findViewById(R.id.center_title);
        mTvRight = (TextView) mHeaderView.findViewById(R.id.tv_right);
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void headerBackPressed(View.OnClickListener backListener) {
        if (backListener != null) {
            // A non-null listener replaces the back button's click handler without going back now;
            // null calls the activity's onBackPressed immediately.
            mBack.setOnClickListener(backListener);
        } else {
            mActivity.onBackPressed();
        }
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setRightText(CharSequence title) {
        // Changes only the text; any click listener set earlier stays attached.
        mTvRight.setText(title);
    }

    public void setRightText(CharSequence title, View.OnClickListener listener) {
        mTvRight.setText(title);
        // Replaces any click handler set earlier on the right text.
        mTvRight.setOnClickListener(listener);
    }
}
