/*
 * Compound view for one entry on the home page grid. The constructor inflates its layout into
 * itself and caches the child views, so the setters can change the icon, count badge, title and
 * left or right styling without repeated lookups. Callers configure it entirely through those
 * setters after construction.
 */
package com.iflytek.homework.modules.login.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;

/**
 * 首页题型入口View
 *
 */

public class TeaHomePageCenterItemView extends RelativeLayout {
    private ImageView mIvIcon;
    private TextView mTvCount;
    private TextView mTvTheme;
    private View mVDividerLeft;
    private View mVDividerRight;
    private View mContentView;

    public TeaHomePageCenterItemView(Context context) {
        super(context);

        // Attaches the inflated layout to this RelativeLayout itself, so the lookups in initUI
        // search it; initUI has to run after this line.
        LayoutInflater.from(context).inflate(R.layout.tea_homepage_center_item,this);

        initUI();
    }

    private void initUI() {
        mIvIcon = (ImageView) findViewById(R.id.iv_img);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvTheme = (TextView) findViewById(R.id.tv_theme);
        mVDividerLeft = findViewById(R.id.v_divider_left);
        mVDividerRight = findViewById(R.id.v_divider_right);
        mContentView = findViewById(R.id.content);
    }

    /**
     * 设置题型对应的图片
     * @param resId
     */
    public void setIconImg(@DrawableRes int resId){
        mIvIcon.setImageResource(resId);
    }

    /**
     * 设置题型右上角显示的数量
     * @param isShow
     * @param count
     */
    public void setCountIsShow(boolean isShow,int count){
        if (isShow) {
            mTvCount.setVisibility(VISIBLE);
            // Counts up to 99 are shown as they are at size 8; 100 or more become "99+" at the
            // smaller size 6. For example, 150 shows "99+".
            if (count<100){
                mTvCount.setText(String.valueOf(count));
                mTvCount.setTextSize(8);
            }else {
                mTvCount.setText("99+");
                mTvCount.setTextSize(6f);
            }
        }else {
            mTvCount.setVisibility(GONE);
        }
    }

    /**
     * 设置题型名称
     * @param theme
     */
    public void setTheme(String theme){
        mTvTheme.setText(theme);
    }

    /**
     * 根据位置设置分割线和背景
     * @param isLeft    true左，false右
     */
    public void setItemPosition(boolean isLeft){
        // Only one divider is visible at a time. A left item shows the right divider, and a right
        // item shows the left divider, each with its own background.
        if (isLeft){
            mContentView.setBackgroundResource(R.drawable.homepage_item_bg_left);
            mVDividerRight.setVisibility(VISIBLE);
            mVDividerLeft.setVisibility(GONE);
        }else {
            mContentView.setBackgroundResource(R.drawable.homepage_item_bg_right);
            mVDividerLeft.setVisibility(VISIBLE);
            mVDividerRight.setVisibility(GONE);
        }
    }
}
