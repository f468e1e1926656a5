/*
 * Reads the class id, homework id, voice type and the two counts from the launching intent. It
 * then builds two tabs whose fragments share one arguments Bundle and hosts them in a ViewPager. A
 * TitleIndicator follows the pager through the page-change callbacks: pixel offsets while
 * scrolling, and the index on selection. Setup has a fixed order: the window feature, then the
 * content view, then the extras, then the header and pager that look up views in that content.
 */
package com.iflytek.homework.submitlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.ComViewPagerAdapter;

import java.util.ArrayList;

/**
 * 作业提交情况: two tabs, the students who submitted the homework and those who did not.
 * Extras: "id" class id, "homeworkId", "voiceType", and the counts "submitCount" and
 * "NoneSubmitCount" shown in the tab titles.
 */
public class StudentListFragmentShell extends FragmentBaseShellEx implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Tab ids double as pager positions, since the tabs are added in this order.
	 */
	private static final int SUBMIT_TAB = 0;
	/**
	 * Must stay one above SUBMIT_TAB, because the tabs list is filled in id order and the pager
	 * uses list indexes.
	 */
	private static final int NONE_SUBMIT_TAB = 1;

	private TitleIndicator mIndicator;
	private ViewPager mPager;
	private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	private String mClassId;
	private String mHomeworkId;
	private String mVoiceType;
	private String mSubmitCount;
	private String mNoneSubmitCount;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// Android requires window features to be requested before setContentView; the reverse
		// order throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.student_list_fragment_shell);
		mClassId = getIntent().getStringExtra("id");
		mHomeworkId = getIntent().getStringExtra("homeworkId");
		mVoiceType = getIntent().getStringExtra("voiceType");
		mSubmitCount = getIntent().getStringExtra("submitCount");
		mNoneSubmitCount = getIntent().getStringExtra("NoneSubmitCount");
		initHead();
		initViewPage();
	}

	private void initHead() {
		findViewById(R.id.fh).setOnClickListener(this);
		((TextView) findViewById(R.id.center_title)).setText("提交情况");
	}

	private void initViewPage() {
		// The same Bundle goes to both fragments. The class id is stored under "classid", not
		// under the intent's "id" key.
		Bundle data = new Bundle();
		data.putString("classid", mClassId);
		data.putString("homeworkId", mHomeworkId);
		data.putString("voiceType", mVoiceType);

		// count turns a missing extra into "0", so an intent without submitCount gives the title
		// 已提交(0).
		TabInfo submitTab = new TabInfo(SUBMIT_TAB, "已提交(" + count(mSubmitCount) + ")", SubmitedListFragment.class);
		TabInfo noneSubmitTab = new TabInfo(NONE_SUBMIT_TAB, "未提交(" + count(mNoneSubmitCount) + ")", NoneSubmitListFragment.class);
		// Arguments are set on the fragment returned by createFragment before the pager adapter is
		// created from mTabs.
		submitTab.createFragment().setArguments(data);
		noneSubmitTab.createFragment().setArguments(data);
		mTabs.add(submitTab);
		mTabs.add(noneSubmitTab);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ComViewPagerAdapter(this, getSupportFragmentManager(), mTabs));
		mPager.setOnPageChangeListener(this);
		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		// The indicator starts on the same tab the pager is set to below, so both show the
		// submitted list first.
		mIndicator.init(SUBMIT_TAB, mTabs, mPager);
		mPager.setCurrentItem(SUBMIT_TAB);
	}

	private static String count(String value) {
		return value == null ? "0" : value;
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// No messages are handled, so false lets any other handler take them.
		return false;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Converts the pager position to an absolute pixel offset. For example, a width of 1080, a
		// margin of 0, position 1 and an offset of 200 give 1280.
		mIndicator.onScrolled(mPager.getWidth() * position + mPager.getPageMargin() * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fh) {
			finish();
		}
	}
}
