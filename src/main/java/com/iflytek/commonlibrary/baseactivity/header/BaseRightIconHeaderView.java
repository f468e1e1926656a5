/*
 * Header with a back button, a centered title and an image on the right, inflated from
 * common_header_with_right_icon without attaching it to the container. Back clicks go through
 * headerBackPressed(null) to the activity's onBackPressed. The right image takes a resource id or
 * a Drawable, and it gets a click handler only from the two-argument setRightIcon overloads.
 */
package com.iflytek.commonlibrary.baseactivity.header;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class BaseRightIconHeaderView implements IHeaderView {

    private Activity mActivity;
    private View mHeaderView;

    private TextView mTvTitle;
    private View mBack;
    private ImageView mIvRight;

    public BaseRightIconHeaderView(Activity activity, ViewGroup headerContainer) {
        mActivity = activity;
        mHeaderView = LayoutInflater.from(activity).inflate(R.layout.common_header_with_right_icon, headerContainer, false);
        mBack = mHeaderView.findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerBackPressed(null);
            }
        });
        mTvTitle = (TextView) mHeaderView.findViewById(R.id.center_title);
        mIvRight = (ImageView) mHeaderView.findViewById(R.id.iv_right);
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void headerBackPressed(View.OnClickListener backListener) {
        // A non-null listener becomes the back button's new click handler and nothing else
        // happens; null runs the activity's back action at once.
        if (backListener != null) {
            mBack.setOnClickListener(backListener);
        } else {
            mActivity.onBackPressed();
        }
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setRightIcon(@DrawableRes int resId) {
        // Changes only the image; any click listener set earlier stays attached.
        mIvRight.setImageResource(resId);
    }

    public void setRightIcon(@DrawableRes int resId, View.OnClickListener listener) {
        // Sets the image and the listener together; the listener replaces any earlier one.
        mIvRight.setImageResource(resId);
        mIvRight.setOnClickListener(listener);
    }

    public void setRightIcon(Drawable drawable) {
        // Drawable form of the resource-id overload; the click listener is again left unchanged.
        mIvRight.setImageDrawable(drawable);
    }

    public void setRightIcon(Drawable drawable, View.OnClickListener listener) {
        mIvRight.setImageDrawable(drawable);
        mIvRight.setOnClickListener(listener);
    }
}
