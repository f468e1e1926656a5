/*
 * Header with a left text button, a centered title and a right text button, inflated without
 * attaching it to the container. The left text acts as the back button: a click calls
 * headerBackPressed(null), which forwards to the activity's onBackPressed. The right text gets a
 * click handler only from the two-argument setRightText.
 */
package com.iflytek.commonlibrary.baseactivity.header;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class BaseLeftTextRightTextHeaderView implements IHeaderView {

    private Activity mActivity;
    private View mHeaderView;

    private TextView mTvTitle;
    private TextView mTvLeft;
    private TextView mTvRight;


    public BaseLeftTextRightTextHeaderView(Activity activity, ViewGroup headerContainer) {
        mActivity = activity;
        mHeaderView = LayoutInflater.from(activity).inflate(R.layout.common_header_lefttext_with_righttext, headerContainer, false);
        mTvLeft=(TextView)mHeaderView.findViewById(R.id.tv_left);//默认切在左上角显示的是'取消'2个字
        mTvLeft.setText("取消");
        mTvLeft.setOnClickListener(new View.OnClickListener() {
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
        // A listener passed here becomes the left text's click handler, and the method returns
        // without going back; only null runs the activity's back action.
        if (backListener != null) {
            mTvLeft.setOnClickListener(backListener);
        } else {
            mActivity.onBackPressed();
        }
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setLeftText(CharSequence title) {
        // Overrides the text set in the constructor.
        mTvLeft.setText(title);
    }

    public void setRightText(CharSequence title) {
        mTvRight.setText(title);
    }

    public void setRightText(CharSequence title, View.OnClickListener listener) {
        mTvRight.setText(title);
        // The listener replaces any handler set earlier on the right text.
        mTvRight.setOnClickListener(listener);
    }
}
