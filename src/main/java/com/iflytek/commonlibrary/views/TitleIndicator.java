/*
 * Row of equal-width tab titles above a ViewPager, with a colored bar under the current tab. init
 * builds one TextView per TabInfo, tags each with its index and selects the start tab. Clicking a
 * title moves the pager and updates the selection. The owner must forward the pager's scroll
 * offsets to onScrolled and its settled pages to onSwitched. Once any scroll offset has arrived,
 * the bar follows the pager's pixel offset; before that, it sits under the selected tab.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.TabInfo;

import java.util.List;

/**
 * ViewPager的标题指示器：每个tab一个标题，点击切换页面，下方的指示条随页面滑动
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {

    /**
     * The selected title and the indicator bar share this color; other titles use COLOR_NORMAL.
     */
    private static final int COLOR_SELECTED = 0xFF1FA7F0;
    private static final int COLOR_NORMAL = 0xFF666666;

    private ViewPager mPager;
    private int mTabCount = 0;
    private int mSelectedTab = 0;
    /** ViewPager的横向滚动距离（像素） */
    private int mPagerScrollX = 0;
    /**
     * Set by the first onScrolled after init. Until then the bar is placed from mSelectedTab
     * alone.
     */
    private boolean mScrolled = false;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;

    public TitleIndicator(Context context) {
        this(context, null);
    }

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorPaint.setColor(COLOR_SELECTED);
        // Bar height of 2 dp, converted to pixels for this display.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    /**
     * @param startPos 初始选中的tab
     * @param tabs     tab信息，按顺序显示其名称
     * @param pager    关联的ViewPager
     */
    public void init(int startPos, List<TabInfo> tabs, ViewPager pager) {
        removeAllViews();
        mPager = pager;
        // A null list gives no titles, and onSwitched and dispatchDraw then do nothing.
        mTabCount = tabs == null ? 0 : tabs.size();
        for (int i = 0; i < mTabCount; i++) {
            TabInfo tab = tabs.get(i);
            TextView title = new TextView(getContext());
            // A null entry still gets an empty title, so indices stay aligned with the pager's
            // pages.
            title.setText(tab == null ? "" : tab.getName());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setSingleLine(true);
            // The tag carries the index that onClick reads back.
            title.setTag(i);
            title.setOnClickListener(this);
            // Zero width with weight 1 splits the row evenly among the tabs.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // A fresh init drops the old pager offset, so the bar first sits under startPos.
        mScrolled = false;
        onSwitched(startPos);
    }

    /**
     * ViewPager滚动时调用
     *
     * @param h ViewPager的横向滚动距离（像素）
     */
    public void onScrolled(int h) {
        mPagerScrollX = h;
        mScrolled = true;
        invalidate();
    }

    /**
     * 页面切换完成时调用
     */
    public void onSwitched(int position) {
        if (mTabCount == 0) {
            return;
        }
        // Out-of-range positions are clamped, e.g. 7 with 3 tabs selects tab 2.
        mSelectedTab = Math.max(0, Math.min(position, mTabCount - 1));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == mSelectedTab);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == mSelectedTab ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (mPager != null) {
            mPager.setCurrentItem(position);
        }
        // The selection updates at once instead of waiting for the pager to report the switch.
        onSwitched(position);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTabCount == 0) {
            return;
        }
        // E.g. 3 tabs across 900 px give 300 px tabs. With 1080 px pages, no margin and scrollX
        // 1620 (halfway between pages 1 and 2), left = 1620 * 300 / 1080 = 450.
        float tabWidth = getWidth() / (float) mTabCount;
        float left;
        // One pager step is its width plus the page margin, and it maps to one tab width.
        int pageWidth = mPager == null ? 0 : mPager.getWidth() + mPager.getPageMargin();
        if (mScrolled && pageWidth > 0) {
            left = mPagerScrollX * tabWidth / pageWidth;
        } else {
            left = mSelectedTab * tabWidth;
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tabWidth, getHeight(), mIndicatorPaint);
    }
}
