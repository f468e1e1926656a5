/*
 * Shows the home page as three swipeable tabs, a ViewPager driven by a title indicator, with an
 * edit button that is visible only on the first tab. onCreateView inflates the layout, then
 * initViews builds the tab list, the adapter, the pager and the indicator, in that order, because
 * the later steps read mTabs. The page-change callbacks pass scroll offsets and selections to the
 * indicator and show or hide the edit button. mTabs lives on the fragment object, so it is emptied
 * before each refill.
 */
package com.iflytek.homework.mcv;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.ComViewPagerAdapter;

import java.util.ArrayList;

/**
 * 微课主页
 * */
public class McvHomePageFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener{

	//视图页标签
	protected final static int MYLESSON_TAB = 0;
	/**
	 * Tab ids are also pager positions, since onPageSelected compares the raw position with
	 * MYLESSON_TAB.
	 */
	protected final static int HOTTEST_TAB = 1;
	protected final static int NEWLESSON_TAB = 2;
	//主视图
	private View 	mView				= null;
	//页面切换器
	protected TitleIndicator 		mIndicator 	= null;
	//页面切换器
	protected ViewPager			mPager		= null;	
	//是否已经加载
	@SuppressWarnings("unused")
	private 	boolean			mIsLoaded 	= false;
	
	//当前状态
	protected int			mCurrentTabId		= 0;
	//标签列表
	protected ArrayList<TabInfo> 		mTabs 		= null;
	//数据适配器
	protected ComViewPagerAdapter		mMyAdapter  = null;

	private Button mRedact;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment can outlive its view; without clearing, each view rebuild would append
		// three more tabs, giving six, then nine.
		if (mTabs != null) {
			mTabs.clear();
		}
		mView = inflater.inflate(R.layout.mcvlist_homepage,null);
		initViews();
		return mView;
	}

	private void initViews(){
		// Must run before the adapter and indicator are built, since both take mTabs; it returns
		// the starting tab, 0.
		mCurrentTabId = addTabInfos();

		mView.findViewById(R.id.fh).setVisibility(View.GONE);
		((TextView)mView.findViewById(R.id.center_title)).setText("微课主页");
		mRedact = (Button) mView.findViewById(R.id.edit);
		mRedact.setVisibility(View.VISIBLE);
		mRedact.setText("编辑");
		// A fully transparent colour, so only the button's text shows over the title bar.
		mRedact.setBackgroundColor(Color.parseColor("#00000000"));

		mMyAdapter = new ComViewPagerAdapter(NetworkUtils.getApplicationContext(),
				getChildFragmentManager(), mTabs);
		mPager = (ViewPager) mView.findViewById(R.id.pager);
		//adpater 需要进行缓存设置
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(mMyAdapter);
		mPager.setOnPageChangeListener(this);

		mIndicator = (TitleIndicator) mView.findViewById(R.id.pagerindicator);
		// Indicator and pager both start from mCurrentTabId, so they show the same tab at first.
		mIndicator.init(mCurrentTabId, mTabs, mPager);
		mPager.setCurrentItem(mCurrentTabId);
	}

	/**
	 * 向标签列表添加信息
	 * */
	private int addTabInfos() {
		if (mTabs == null) {
			mTabs = new ArrayList<TabInfo>();
		}
		TabInfo mymcv = new TabInfo(MYLESSON_TAB,
				getString(R.string.my_mcv), R.drawable.my_mcv_1,  MyMcvFragment.class);
		TabInfo hottestmcv = new TabInfo(HOTTEST_TAB,
				getString(R.string.hottest_mcv),R.drawable.hottest_mcv_1,  HottestMcvFragment.class);
		TabInfo newmcv = new TabInfo(NEWLESSON_TAB,
				getString(R.string.new_mcv), R.drawable.new_mcv_1,  NewMcvFragment.class);
		// The colour resource is read as text and parsed back into an int, so it must be in a form
		// Color.parseColor accepts.
		mymcv.setSelectColor(Color.parseColor(getString(R.color.mymcv)));
		hottestmcv.setSelectColor(Color.parseColor(getString(R.color.hotmcv)));
		newmcv.setSelectColor(Color.parseColor(getString(R.color.newmcv)));
		mymcv.setSelectIcon(R.drawable.my_mcv_1);
		hottestmcv.setSelectIcon(R.drawable.hottest_mcv_1);
		newmcv.setSelectIcon(R.drawable.new_mcv_1);
		// Tabs are added in id order, so list index, tab id and pager position all match.
		mTabs.add(mymcv);
		mTabs.add(hottestmcv);
		mTabs.add(newmcv);
		
		return MYLESSON_TAB;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Turns the page index into an absolute scroll offset; for example a width of 720, margin
		// 0, position 1 and 360 pixels of offset give 1080, halfway from tab 1 to tab 2.
		mIndicator
				.onScrolled((mPager.getWidth() + mPager.getPageMargin())
						* position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
		// Remembers the selected page so the edit button follows it: visible on tab 0, hidden on
		// tabs 1 and 2.
		mCurrentTabId = position;
		if(mCurrentTabId != MYLESSON_TAB){
			mRedact.setVisibility(View.GONE);
		} else {
			mRedact.setVisibility(View.VISIBLE);
		}
	}
	
	
	

}
