/*
 * Lays out a list of students as a horizontally swiped set of grid pages, with a row of dot
 * indicators underneath. initView inflates the pager once and measures one item to get a row
 * height. Each setData call first sizes the pager from the list length, then initData rebuilds
 * everything. initData clears the pages, slices the list into GridViews of mLine × mRow items via
 * getGridView, and recreates one indicator per page. MyPageAdapter shares mGridViewlist by
 * reference and forces the ViewPager to drop old pages. A page-change listener moves the
 * highlighted indicator as the user swipes.
 */
package com.iflytek.homework.module.errorqueanalysis.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.homework.R;
import com.iflytek.homework.model.StudentInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends LinearLayout{

	/**
	 * Columns per row; it also serves as the GridView column count and as the divisor when sizing
	 * the pager.
	 */
	private int mLine = 0; //每行几列
	
	/**
	 * Maximum rows per page; the pager height is capped at this many rows.
	 */
	private int mRow = 0; //每页几行
	
	private int mPosition = 0; //当前选中第几页
	
	/**
	 * Number of indicator dots, recomputed by initData from the list size.
	 */
	private int mNum = 0; //记录下有多少页

	private Context mContext;
	
	private ViewGroup mGroup;
	
	private ViewPager mViewPager;
	
	private ImageView[] mTips;
	
	/**
	 * Same list instance that MyPageAdapter reads, so clearing and refilling it here changes the
	 * adapter's pages.
	 */
	private List<View> mGridViewlist = new ArrayList<View>();
	
	private View mRootView = null;
	
	private MyPageAdapter mPageAdapter;
	
	private List<StudentInfo> mList;
	
	private View mItem;
	
	private GridPageAdapter mAdapter;
	
	/**
	 * Height of one grid row in pixels, derived in initView; the pager height is a multiple of it.
	 */
	private int mHeight = 0;

	/**
	 * The row count comes before the column count here, the reverse of getGridView's parameters.
	 */
	public GridViewPager(Context context, int row, int line) {
		super(context);
		mContext = context;
		mLine = line;
		mRow = row;
		initView();
	}
	
	public GridViewPager(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Order matters: the height is set from the new size before initData rebuilds the pages.
	 */
	public void setData(List<StudentInfo> list){
		mList = list;
		setPagerHeight(list.size());
		initData();
	}
	
	/**
	 * 设置pager的高度
	 */
	private void setPagerHeight(int listSize){
		// An empty list still reserves one row. Otherwise the height is rows needed, capped: with
		// 4 columns, 10 students need 3 rows and 5 students need 2.
		int size = 1;
		
		if(listSize > 0){
			if(listSize % mLine == 0){
				size = listSize / mLine;
			}else{
				size = (listSize / mLine) + 1;
			}
			
			if(size > mRow){
				size = mRow;
			}
		}
		
		// Every page gets the same height, so a short last page leaves blank space below its
		// items.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,mHeight*size);
		mViewPager.setLayoutParams(param);
	}
	
	private void initView(){
		mItem = ActivityCenter.getView(getContext(), R.layout.gridview_pager_item);
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heigth = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mItem.measure(width, heigth);
		// The item is measured with UNSPECIFIED specs to get its natural height; the extra 30%
		// leaves room for spacing and padding between rows.
		mHeight = (int) (mItem.getMeasuredHeight() * 1.3);
		mRootView = ActivityCenter.getView(getContext(), R.layout.gridview_pager);
		mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
		mGroup = (ViewGroup) mRootView.findViewById(R.id.viewGroup);
		mPageAdapter = new MyPageAdapter(mGridViewlist);
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(new pagaChangeListener());
		addView(mRootView);
	}
	
	/**
	 * 初始化数据 第几页与总页数的操作 引导页的初始化
	 */
	private void initData() {
		// Old indicators, pager children and page views are all cleared before new pages are
		// built, so no page from a previous list remains.
		mPosition = 0;
		mGroup.removeAllViews();
		mViewPager.removeAllViews();
		mGridViewlist.clear();
		getGridView(mLine, mRow);
		// Page count: with 12 per page, 25 students gives 2 + 1 = 3, 24 gives exactly 2, and 5
		// gives 1. An empty list gives 0 dots even though getGridView still adds one empty page.
		int num = mList.size() / (mLine * mRow);
		if (mList.size() == mLine * mRow * num) {
			mNum = num;
		} else {
			if (mList.size() < mLine * mRow) {
				mNum = 1;
			} else {
				mNum = num + 1;
			}
		}
		mTips = new ImageView[mNum];
		// 页码指示器初始化
		for (int i = 0; i < mTips.length; i++) {
			ImageView imageView = new ImageView(mContext);
			LayoutParams layoutParams = new LayoutParams(13, 13);
			layoutParams.setMargins(5, 0, 0, 0);
			imageView.setLayoutParams(layoutParams);
			mTips[i] = imageView;
			// The current page uses page_indicator and all other pages use page_indicator_focused,
			// the same mapping setImageBackground applies.
			if (i == 0) {
				mTips[i]
						.setBackgroundResource(R.drawable.page_indicator);
			} else {
				mTips[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			}
			// A single dot is hidden, since there is nothing to swipe between.
			if (mNum == 1) {
				mTips[i].setVisibility(View.GONE);
			} else {
				mTips[i].setVisibility(View.VISIBLE);
			}
			mGroup.addView(imageView);
		}
		// Notifying the pager adapter records the new page count, so each existing page is
		// reported as POSITION_NONE and re-instantiated from the rebuilt list.
		mPageAdapter.notifyDataSetChanged();
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(0);
	}

	/**
	 * 得到pageview数据集合并设置数据
	 * @param line
	 * @param row
	 */
	private void getGridView(int line, int row) {
		int j = 0;
		int index = line * row;
		// Full pages are cut in steps of line × row: with 12 per page and 25 students this takes
		// items 0–11 and 12–23, then stops at j = 24.
		while ((j + index) <= mList.size() && mList.size() != 0) {
			List<StudentInfo> gridlist = new ArrayList<StudentInfo>();
			for (int i = j; i < (j + index); i++) {
				gridlist.add(mList.get(i));
			}
			j = j + index;
			mGridViewlist.add(setGridView(line, gridlist));
		}
		
		// 剩余不足一页的数据单独成页，空列表时保留一个空页
		if ((j + index) - mList.size() < index || mList.size() == 0) {
			List<StudentInfo> gridlist = new ArrayList<StudentInfo>();
			for (int i = j; i < mList.size(); i++) {
				gridlist.add(mList.get(i));
			 }
			j = mList.size() - 1;
			mGridViewlist.add(setGridView(line, gridlist));
		}
	}
	
	/**
	 * 设置GridView并且给GridView设置数据
	 * @param line
	 * @param list
	 */
	@SuppressWarnings("deprecation")
	private GridView setGridView(int line, List<StudentInfo> list) {
		LayoutParams parm = new LayoutParams(10, 20);
		GridView gridView = new GridView(mContext);
		gridView.setNumColumns(line);
		gridView.setVerticalSpacing(15);
		gridView.setPadding(30, 15, 15, 15);
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setLayoutParams(parm);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// mAdapter is reassigned for every page, so it ends up referring to the last page's
		// adapter, the one initData notifies.
		mAdapter = new GridPageAdapter(mContext, list, R.layout.gridview_pager_item);
		gridView.setAdapter(mAdapter);
		return gridView;
	}
	
	private class MyPageAdapter extends PagerAdapter {

		private List<View> views = null;
		/**
		 * Set to the page count on each notify and counted down in getItemPosition, so that many
		 * lookups report POSITION_NONE.
		 */
		private int mChildCount = 0;

		public MyPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager destroy and re-create the page instead
			// of keeping the stale view.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public boolean isViewFromObject(View indexView, Object indexObject) {
			// Each page view doubles as its own key object, so identity comparison is enough.
			return indexView == indexObject;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Any exception from adding the page is swallowed, and the view is still returned as
			// the page key.
			try {
				((ViewPager) container).addView(views.get(position), 0);
			} catch (Exception e) {
			}
			return views.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	public class GridPageAdapter extends BaseAdapterEx<StudentInfo> {
		
		public GridPageAdapter(Context context, List<StudentInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(final ViewHolder helper, StudentInfo item, boolean isselect,
				int position) {
			// Each cell loads the student photo through the shared image loader options and sets
			// the student's name.
			CircleProgressBar image = (CircleProgressBar) helper.getView(R.id.item_image);
			TextView name = (TextView) helper.getView(R.id.item_name);
			ImageLoader.getInstance().displayImage(
					item.getPhoto(), image,
					CommonLibraryApplication.getDisplayOption()); // 图片加载
			name.setText(item.getStuname());
		}
	}
	
	private class pagaChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// position为当前页数,从0开始
			mPosition = arg0;
			// The guard covers the empty list, where initData creates no indicators; the modulo
			// keeps the index within mTips.
			if (mTips.length > 0) {
				setImageBackground(arg0 % mTips.length);
			}
		}

		/**
		 * 设置当前展示的页面
		 * @param selectItems
		 */
		private void setImageBackground(int selectItems) {
			for (int i = 0; i < mTips.length; i++) {
				if (selectItems == i) {
					mTips[i].setBackgroundResource(
							R.drawable.page_indicator);
				} else {
					mTips[i].setBackgroundResource(
							R.drawable.page_indicator_focused);
				}
			}
		}
	}
	
	AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
}
