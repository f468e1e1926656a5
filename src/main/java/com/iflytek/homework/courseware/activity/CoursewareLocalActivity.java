/*
 * Screen for picking local material files, grouped into five tabs (all, Word, PPT, PDF, Excel),
 * each a CoursewareLocalItemFragment in a ViewPager. CoursewareLocalSearchHelper supplies one list
 * per tab, and each fragment receives its list together with the caller's "key_from" extra; the
 * file scan then runs on a background thread. Tab clicks and page swipes both update
 * mCurrentPosition and the highlighted tab. EventBus events show or hide the search tip and can
 * close the screen.
 */
package com.iflytek.homework.courseware.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.event.CoursewareLocalEvent;
import com.iflytek.homework.courseware.event.CoursewareMainEvent;
import com.iflytek.homework.courseware.fragment.CoursewareLocalItemFragment;
import com.iflytek.homework.courseware.other.CoursewareLocalSearchHelper;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;

public class CoursewareLocalActivity extends FragmentBaseShellEx implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ArrayList<Fragment> fragmentList = new ArrayList<>();
	private ViewPageAdapter mAdapter;
	/**
	 * Index of the shown tab, 0 to 4, matching both the fragmentList order and the resetTabs
	 * cases.
	 */
	private int mCurrentPosition = 0;

	private TextView tv_tip_search;

	private TextView tv_all, tv_word, tv_ppt, tv_pdf, tv_excel;
	private ViewPagerCompat viewPager;

	private CoursewareLocalSearchHelper mLocalSearchHelper;
	private LoadingDialog loadingDialog;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);

		EventBus.getDefault().register(this);

		setContentView(R.layout.activity_courseware_local);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The helper must exist before initView, which takes the per-type lists from it to build
		// the fragments.
		mLocalSearchHelper = new CoursewareLocalSearchHelper(getContext());
		
		initView();

		initData();
	}

	private void initView() {
		ImageButton leftImg = (ImageButton) findViewById(R.id.leftImg);
		leftImg.setVisibility(View.VISIBLE);
		leftImg.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("选择素材");

		tv_tip_search = (TextView) findViewById(R.id.tv_tip_search);

		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_word = (TextView) findViewById(R.id.tv_word);
		tv_ppt = (TextView) findViewById(R.id.tv_ppt);
		tv_pdf = (TextView) findViewById(R.id.tv_pdf);
		tv_excel = (TextView) findViewById(R.id.tv_excel);

		tv_all.setOnClickListener(this);
		tv_word.setOnClickListener(this);
		tv_ppt.setOnClickListener(this);
		tv_pdf.setOnClickListener(this);
		tv_excel.setOnClickListener(this);

		tv_all.setSelected(true);

		viewPager = (ViewPagerCompat) findViewById(R.id.view_pager);
		// A limit of 5 covers the furthest page, at most 4 away from any other, so all five
		// fragments stay alive while switching tabs.
		viewPager.setOffscreenPageLimit(5);
		mAdapter = new ViewPageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(5);

		loadingDialog = XrxDialogUtil.createLoadingDialog(this, "扫描中...");
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface arg0) {
				loadingDialog.dismiss();
				finish();
			}
		});

		fragmentList.clear();

		// Passed unchanged to every fragment; it is null when the caller set no such extra.
		String from = getIntent().getStringExtra("key_from");

		// The order here fixes the tab mapping: positions 0 to 4 are all, Word, PPT, PDF and
		// Excel, the same indices used by onClick and resetTabs.
		fragmentList.add(CoursewareLocalItemFragment.newInstance(0, (ArrayList) mLocalSearchHelper.getAllList(), from));
		fragmentList.add(CoursewareLocalItemFragment.newInstance(1, (ArrayList) mLocalSearchHelper.getWordList(), from));
		fragmentList.add(CoursewareLocalItemFragment.newInstance(2, (ArrayList) mLocalSearchHelper.getPptList(), from));
		fragmentList.add(CoursewareLocalItemFragment.newInstance(3, (ArrayList) mLocalSearchHelper.getPdfList(), from));
		fragmentList.add(CoursewareLocalItemFragment.newInstance(4, (ArrayList) mLocalSearchHelper.getExcelList(), from));

		mAdapter.notifyDataSetChanged();
	}

	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The scan runs off the main thread, so the fragments already hold the helper's
				// lists before it starts.
				mLocalSearchHelper.getAllCourseware();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		super.onDestroy();		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.tv_all:
			changeTab(0);
			break;
		case R.id.tv_word:
			changeTab(1);
			break;
		case R.id.tv_ppt:
			changeTab(2);
			break;
		case R.id.tv_pdf:
			changeTab(3);
			break;
		case R.id.tv_excel:
			changeTab(4);
			break;
		default:
			break;
		}
	}

	private void changeTab(int position) {
		// Clicking the tab that is already shown does nothing.
		if (mCurrentPosition != position) {
			mCurrentPosition = position;
			viewPager.setCurrentItem(position);
			resetTabs(position);
		}
	}

	/**
	 * Clears every tab, then highlights the one for position; a value outside 0 to 4 leaves none
	 * highlighted.
	 */
	private void resetTabs(int position) {
		tv_all.setSelected(false);
		tv_word.setSelected(false);
		tv_ppt.setSelected(false);
		tv_pdf.setSelected(false);
		tv_excel.setSelected(false);

		switch (position) {
		case 0:
			tv_all.setSelected(true);
			break;
		case 1:
			tv_word.setSelected(true);
			break;
		case 2:
			tv_ppt.setSelected(true);
			break;
		case 3:
			tv_pdf.setSelected(true);
			break;
		case 4:
			tv_excel.setSelected(true);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight in step when the user swipes instead of clicking a tab.
		mCurrentPosition = position;
		resetTabs(position);
	}

	public class ViewPageAdapter extends FragmentStatePagerAdapter {
		public ViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		/**
		 * POSITION_NONE makes notifyDataSetChanged recreate every page, so the fragments built in
		 * initView replace any page shown before.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Parcelable saveState() {
			// 不保存适配器状态
			return null;
		}
	}

	@Subscriber
	public void onEventMainThread(CoursewareLocalEvent event) {
		// Type 1 shows the search tip and type 3 hides it; any other type leaves it as it is.
		switch (event.getType()) {
		case 1:
			tv_tip_search.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_tip_search.setVisibility(View.GONE);
			break;
		}
	}

	@Subscriber
	public void onEventMainThread(CoursewareMainEvent event) {
		switch (event.getType()) {
		// Only type 6 is handled; it closes this screen.
		case 6:
			finish();
			break;
		}
	}
}
