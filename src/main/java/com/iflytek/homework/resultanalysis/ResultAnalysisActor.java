/*
 * Shows one pager page per class of the current user. A pair of header tabs chooses between a
 * result-analysis page and a homework-submission page, and a dropdown chooses a numeric time-range
 * type. onCreateShell builds the header first, then requests the class list, and the tab names and
 * pager adapter are created only when that request succeeds. The pager adapter reads isResult and
 * mType each time it creates a page, so changing either and calling notifyDataSetChanged rebuilds
 * the pages with the new choice.
 */
package com.iflytek.homework.resultanalysis;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.checkautofill.SortListViewAdpater;
import com.iflytek.homework.common_ui.IndicatorTabBar;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultAnalysisActor extends FragmentBaseShellEx implements
		View.OnClickListener {
	private IndicatorTabBar mIndicatorTabBar;
	private ViewPager mViewPager;
	private List<String> mTabNames;
	private ViewPagerAdapter mAdapter;

	private TextView mRightText;;
	private ListView mSortlistview;
	private SortListViewAdpater mSortListViewAdpater;
	private View mask;
	private TextView mHeadtab1;
	private TextView mHeadtab2;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.resultanalysis_main);
		initHead();
		initClassList();
	}
	private void initHead(){
		mRightText = (TextView) findViewById(R.id.tv_head_right);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("近一周");
		mSortlistview = (ListView) findViewById(R.id.sortlistview);
		mask = findViewById(R.id.mask);
		// Tapping the mask closes the dropdown the same way a second tap on the right header text
		// does.
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mRightText.setSelected(false);
				mSortlistview.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			}
		});
		mSortListViewAdpater = new SortListViewAdpater(getContext(),"",2, sortListener);
		// The sort adapter's current selection replaces the placeholder text set above.
		mRightText.setText(mSortListViewAdpater.getSelectValue());
		mSortlistview.setAdapter(mSortListViewAdpater);
		
		Drawable drawable = getResources().getDrawable(R.drawable.screen_white_ico);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		mRightText.setCompoundDrawables(drawable,null,null,null);   //设置左图标
		mRightText.setOnClickListener(this);
		
		findViewById(R.id.ll_head_tab).setVisibility(View.VISIBLE);
		mHeadtab1 = (TextView) findViewById(R.id.tv_head_tab_left);
		mHeadtab2 =  (TextView) findViewById(R.id.tv_head_tab_right);
		// The disabled tab marks the active one. The left tab starts active, which matches
		// isResult starting as true.
		mHeadtab1.setEnabled(false);
		mHeadtab2.setEnabled(true);
		mHeadtab1.setText("成绩报告");
		mHeadtab2.setText("作业提交");
		mHeadtab1.setOnClickListener(this);
		mHeadtab2.setOnClickListener(this);
		
		findViewById(R.id.ib_head_left).setVisibility(View.VISIBLE);
		findViewById(R.id.ib_head_left).setOnClickListener(this);
	}
	@Override
	public boolean handleMessage(Context context, int what, Object args) {
		return false;
	}

	private int maxColumn = 4;
	/**
	 * Filled only by a successful class request and never cleared. Both the tab names and the page
	 * count come from it.
	 */
	private List<ClassInfo> mClassInfos = new ArrayList<ClassInfo>();;

	private void initClassList() {
		final RequestParams params = new RequestParams();
		params.put("userid",
				GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactoryEx.getClassesByUser(),
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String content) {
						// The callback can arrive after the screen is gone, so it returns early
						// rather than touch a destroyed UI.
						if (getContext() == null
								|| (getContext() instanceof Activity && CommonUtils
										.isActivityDestroyed((Activity) getContext()))) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(content);
							JSONArray jsonArray = jsonObject
									.optJSONArray("classlist");
							// Missing fields become empty strings through optString. Any exception
							// ends the loop silently, and classes added before it are kept.
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); ++i) {
									JSONObject itemObj = jsonArray
											.optJSONObject(i);
									ClassInfo classInfo = new ClassInfo();
									classInfo.setClassId(itemObj
											.optString("classid"));
									classInfo.setClassName(itemObj
											.optString("classname"));
									classInfo.setType(GroupModel.TYPE_CLASS);
									mClassInfos.add(classInfo);
								}
							}
						} catch (Exception e) {
						}
						// This runs even when parsing fails or the list is empty, so the pager is
						// still set up, with zero pages in that case.
						initViewPage();
					}

					@Override
					public void fail(String message) {
						if (getContext() == null
								|| (getContext() instanceof Activity && CommonUtils
										.isActivityDestroyed((Activity) getContext()))) {
							return;
						}
						// On failure the pager is never set up and mAdapter stays null, so later
						// tab and sort choices only update the flags.
						ToastUtil.showShort(getContext(), "班级信息获取失败，请稍后再试");
					}
				});
	}

	private void initViewPage() {
		if (getContext() == null
				|| (getContext() instanceof Activity && CommonUtils
						.isActivityDestroyed((Activity) getContext()))) {
			return;
		}
		mTabNames = new ArrayList<String>();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicatorTabBar = (IndicatorTabBar) findViewById(R.id.tab_indicator);
		for (int i = 0; i < mClassInfos.size(); i++) {
			mTabNames.add(mClassInfos.get(i).getClassName());
		}
		mIndicatorTabBar.setMaxColumn(maxColumn);
		mIndicatorTabBar.setViewPager(mViewPager);
		mIndicatorTabBar.initView(mTabNames);
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Reads isResult and mType when the page is created. For example, after switching to
			// the right tab, every rebuilt page is a submission page with the current type.
			if (isResult) {
				return ResultAnalysisFragment.newInstance(
						mClassInfos.get(position).getClassId(), mType);
			} else {
				return SubmitHWFragment.newInstance(mClassInfos.get(position)
						.getClassId(), mType);
			}
		}

		@Override
		public int getCount() {
			return mClassInfos.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// adapter.fragment.notifyDataSetChange通知刷新数据时，返回POSITION_NONE，刷新页面。
			return PagerAdapter.POSITION_NONE;
		}
	}

	private boolean isResult = true;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_head_left:
			((Activity) getContext()).finish();
			break;
		case R.id.tv_head_right:
			// The text view's selected state doubles as the open or closed flag of the dropdown.
			if (mRightText.isSelected()) {
				mRightText.setSelected(false);
				mSortlistview.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			} else {
				mRightText.setSelected(true);
				mSortlistview.setVisibility(View.VISIBLE);
				mask.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_head_tab_left:
			clickResultAnalysis();
			break;
		case R.id.tv_head_tab_right:
			clickSubmitHW();
			break;
		default:
			break;
		}
	}

	private void clickResultAnalysis() {
		isResult = true;
		mHeadtab2.setEnabled(true);
		mHeadtab1.setEnabled(false);
		// The adapter exists only after the class request succeeds, hence the null check.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	private void clickSubmitHW() {
		isResult = false;
		mHeadtab1.setEnabled(true);
		mHeadtab2.setEnabled(false);
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	private int mType = 0;
	/**
	 * This field is assigned at construction, so it is already set when initHead hands it to the
	 * sort adapter.
	 */
	SortListViewAdpater.KVClickListener sortListener = new SortListViewAdpater.KVClickListener() {
		@Override
		public void onClick(int Position, KeyModel model) {
			mRightText.setSelected(false);
			mSortlistview.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			// The chosen model's code must be an integer string, otherwise parseInt throws
			// NumberFormatException.
			mType = Integer.parseInt(model.getCode());
			mRightText.setText(model.getValue());
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
	};
}
