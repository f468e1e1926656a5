/*
 * Header with a back button and a centered title, inflated from common_header_layout without
 * attaching it to the container, so the caller adds getHeaderView() itself. A click on back calls
 * headerBackPressed(null), which forwards to the activity's onBackPressed.
 */
package com.iflytek.commonlibrary.baseactivity.header;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class BaseHeaderView implements IHeaderView {

    private Activity mActivity;
    private View mHeaderView;

    private TextView mTvTitle;
    private View mBack;

    public BaseHeaderView(Activity activity, ViewGroup headerContainer) {
        mActivity = activity;
        mHeaderView = LayoutInflater.from(activity).inflate(R.layout.common_header_layout, headerContainer, false);
        mBack = mHeaderView.findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerBackPressed(null);
            }
        });
        mTvTitle = (TextView) mHeaderView.findViewById(R.id.center_title);
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void headerBackPressed(View.OnClickListener backListener) {
        // A non-null listener only replaces the back button's click handler and does nothing right
        // away; null runs the activity's back action immediately.
        if (backListener != null) {
            mBack.setOnClickListener(backListener);
        } else {
            mActivity.onBackPressed();
        }
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setBackVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        mBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
