/*
 * Activity shell that hosts community tab fragments in a ViewPager, with its title bar and tab
 * indicator hidden. initViews asks supplyTabs for the tab list, which currently adds the
 * question-post tab, and for the starting tab, then wires the adapter, pager and indicator.
 * Page-change callbacks keep the indicator and mCurrentTab in step with the pager, and mLastTab is
 * updated once scrolling settles. The adapter shares mTabs with the activity, so tabs added later
 * appear after a notify.
 */
package com.iflytek.commonlibrary.module.classclique.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.views.TitleIndicator;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragmentShell extends FragmentBaseShellEx implements
		ViewPager.OnPageChangeListener,View.OnClickListener{

	/**
	 * Tab ids; navigate and getFragmentById match against these, and QUESTIONSPOST also serves as
	 * the starting page index.
	 */
	public static final int SHAREPOST=1;
	public static final int QUESTIONSPOST=0;	
	
	protected int mCurrentTab = QUESTIONSPOST;
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected TitleIndicator mIndicator;
	protected ViewPager mPager;
	protected MyAdapter myAdapter = null;
	private FragmentManager mFm;
	protected int mLastTab = -1;
	private Button mFinishBtn;
	private ImageButton  mBackBtn;
	private TextView mTitleView;
	
	
	public void addTabInfo(TabInfo tab) {
		mTabs.add(tab);
		// myAdapter exists only after initViews, so tabs can be added only after onCreateShell.
		myAdapter.notifyDataSetChanged();
	}

	public void addTabInfos(ArrayList<TabInfo> tabs) {
		mTabs.addAll(tabs);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear search by id; returns null when no tab matches.
	 */
	protected TabInfo getFragmentById(int tabId) {
		if (mTabs != null) {
			int count = mTabs.size();
			for (int index = 0; index < count; index++) {
				TabInfo info = mTabs.get(index);
				if (info.getId() == tabId) {
					return info;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public TitleIndicator getIndicator() {
		return mIndicator;
	}

	private final void initViews() {
		//讲顶部title部分隐藏起来
		findViewById(R.id.lly_title).setVisibility(View.GONE);
		// Fills mTabs before the adapter is built; the returned value is used as the starting
		// pager position.
		mCurrentTab = supplyTabs(mTabs);
		
		mFm = getSupportFragmentManager();
		myAdapter = new MyAdapter(this, mFm, mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(this);
		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		// 对布局进行隐藏
		mIndicator.setVisibility(View.GONE);
		mIndicator.init(mCurrentTab, mTabs, mPager);
		mPager.setCurrentItem(mCurrentTab);
		mLastTab = mCurrentTab;
		
		
	}

	public void navigate(int tabId) {
		int count = mTabs.size();
		// Pager position equals list index; if several tabs share an id, the last match wins.
		for (int index = 0; index < count; index++) {
			TabInfo info = mTabs.get(index);
			if (info.getId() == tabId) {
				mPager.setCurrentItem(index);
			}
		}
	}

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// Must precede setContentView, as Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.messagelist_main);	
		initViews();		
	}

	protected int supplyTabs(List<TabInfo> tabs) {
		TabInfo one = new TabInfo(QUESTIONSPOST,
				getString(R.string.questionspost), QuestionsPostFragment.class);
		TabInfo two = new TabInfo(SHAREPOST,
				getString(R.string.sharepost), SharePostFragment.class);
		
		
		one.hasTips = false;
		two.hasTips = false;	
		tabs.add(one);
		return QUESTIONSPOST;
	}

	public class MyAdapter extends FragmentPagerAdapter {

		Context mContext = null;
		ArrayList<TabInfo> mTabs = null;
		private FragmentManager mChildFM = null;

		public MyAdapter(Context context, FragmentManager fm,
				ArrayList<TabInfo> tabs) {
			super(fm);
			mChildFM = fm;
			mTabs = tabs;
			mContext = context;
		}

		@Override
		public int getCount() {
			if (mTabs != null && mTabs.size() > 0)
				return mTabs.size();
			return 0;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment ret = null;
			if (mTabs == null || pos >= mTabs.size())
				return ret;
			TabInfo tab = mTabs.get(pos);
			if (tab == null)
				return ret;
			ret = tab.createFragment();
			return ret;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
			// so pages are rebuilt.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TabInfo tab = mTabs.get(position);
			// The base call reuses a fragment the manager already holds or else calls getItem;
			// storing it lets TabInfo reach the live instance.
			Fragment fragment = ((Fragment) super.instantiateItem(container,
					position));
			tab.fragment = fragment;
			return fragment;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only a settled pager updates mLastTab, not intermediate pages passed while swiping.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mLastTab = mCurrentTab;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Converts the page position to pixels: width 720, margin 0, position 1 and offset 100
		// give 820.
		mIndicator
				.onScrolled((mPager.getWidth() + mPager.getPageMargin())
						* position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
		mCurrentTab = position;
		
	}
}
