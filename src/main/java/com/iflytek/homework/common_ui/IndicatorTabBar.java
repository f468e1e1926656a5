/*
 * Builds one equal-width text tab per name in a horizontal scroll strip and keeps it in step with
 * a ViewPager. Page scrolling slides an underline, page selection recolours the tabs and scrolls
 * the chosen one toward the centre, and a tab click switches the pager. setViewPager should come
 * before initView, because initView reads the pager's current item to pick the first highlighted
 * tab. The listener callbacks write mCurrentPosition and mPositionOffset, and onDraw reads them to
 * place the underline.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 与ViewPager联动的标签栏：一屏最多显示maxColumn个标签，超出时横向滚动，选中标签下方画指示线
 */
public class IndicatorTabBar extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_SELECTED = Color.parseColor("#3cb4ff");

	private final LinearLayout mTabContainer;
	private final Paint mIndicatorPaint = new Paint();
	private ViewPager mViewPager;
	private int mMaxColumn = 4;
	private int mCurrentPosition = 0;
	private float mPositionOffset = 0;

	public IndicatorTabBar(Context context) {
		this(context, null);
	}

	public IndicatorTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		// A ViewGroup skips its own onDraw by default; without this the underline would never be
		// painted.
		setWillNotDraw(false);
		mTabContainer = new LinearLayout(context);
		mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorPaint.setColor(COLOR_SELECTED);
	}

	public void setMaxColumn(int maxColumn) {
		// Zero or negative values are ignored, so the last valid count stays.
		if (maxColumn > 0) {
			mMaxColumn = maxColumn;
		}
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
	}

	public void initView(List<String> tabNames) {
		mTabContainer.removeAllViews();
		// The max of 1 prevents division by zero for an empty list; e.g. 6 names with mMaxColumn 4
		// give 4 columns, while 2 names give 2.
		int columns = Math.max(1, Math.min(mMaxColumn, tabNames.size()));
		// Uses the screen width, not this view's width; at 1080 px and 4 columns each tab is 270
		// px, so 6 tabs span 1620 px and scroll.
		int tabWidth = getResources().getDisplayMetrics().widthPixels / columns;
		for (int i = 0; i < tabNames.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(tabNames.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager != null) {
						mViewPager.setCurrentItem(position);
					} else {
						// Without a pager, a click runs the selection path directly so colours and
						// scrolling still update.
						onPageSelected(position);
					}
				}
			});
			mTabContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		mCurrentPosition = mViewPager != null ? mViewPager.getCurrentItem() : 0;
		updateTabColors();
	}

	private void updateTabColors() {
		for (int i = 0; i < mTabContainer.getChildCount(); i++) {
			((TextView) mTabContainer.getChildAt(i)).setTextColor(i == mCurrentPosition ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabContainer.getChildAt(mCurrentPosition);
		if (tab == null) {
			return;
		}
		// Slides the bar by the drag fraction, e.g. tab 1 at left 270 with offset 0.5 and width
		// 270 gives 405. This assumes neighbouring tabs share one width, which initView gives
		// them.
		float left = tab.getLeft() + mPositionOffset * tab.getWidth();
		float height = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, getHeight() - height, left + tab.getWidth(), getHeight(), mIndicatorPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, position is the page on the left, so the underline moves but tab colours
		// change only in onPageSelected.
		mCurrentPosition = position;
		mPositionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPosition = position;
		mPositionOffset = 0;
		updateTabColors();
		View tab = mTabContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab, e.g. left 540, tab 270, view 1080 gives a scroll of 135; negative
			// targets are clamped to 0 by the scroll view.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
