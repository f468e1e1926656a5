/*
 * Shows a three-page class report screen for the classes returned for the current user. onCreate
 * builds the views and then requests the class list; the three report fragments and the pager
 * adapter are created only once that list arrives. Tapping the title opens a class picker, and
 * tapping the right-hand text opens a sort list. Both change mCurrClassId or mType and push the
 * new values to all three fragments through refreshAllFragment. Page scrolling slides an underline
 * one third of the screen wide, using currentIndex, which only onPageSelected updates, to tell
 * which way the user is dragging.
 */
package com.iflytek.homework.achievement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.checkautofill.SortListViewAdpater;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.KeyModel;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 班级成绩报告页面，包含三个页卡
 */
public class AchievementReportShell extends FragmentBaseShellEx implements View.OnClickListener {

	private ViewPager pager;
	/**
	 * Index of the last selected page; changeTabLine compares it with the scroll position to tell
	 * a forward drag from a backward one.
	 */
	private int currentIndex;// 当前页卡编号
	/**
	 * Filled from the display metrics in initTabLineWidth and zero before that; the underline
	 * width and each tab's offset are a third of it.
	 */
	private int screenWidth;// 屏幕的宽度
	private TextView tab1_text;
	private TextView tab2_text;
	private TextView tab3_text;
	private ImageView tab_line;

	private LoadingView loading;

	private FragmentClassReport classReportFragment;
	private FragmentAchieveReport achieveReportFragment;
	private FragmentSubmitReport submitReportFragment;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentAdapter fragmentAdapter;

	private ListView mSortlistview;
	private SortListViewAdpater mSortListViewAdpater;
	private TextView mRightText;
	/**
	 * Sort type code parsed from the chosen KeyModel; it starts at 0 and is sent to every fragment
	 * together with the class id.
	 */
	private int mType = 0;
	/**
	 * Overlay shown together with the sort list; tapping it closes the list the same way as
	 * tapping the right-hand text again.
	 */
	private View mask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement_report_shell);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initUI has to run first, because the class-list callback uses center_title and pager,
		// which are only assigned there.
		initUI();
		initClassList();
	}

	private void initUI() {
		findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		mSortlistview = (ListView) findViewById(R.id.sortlistview);
		mask = findViewById(R.id.mask);
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mRightText.setSelected(false);
				mSortlistview.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			}
		});
		// sortListener is a field initializer, so it is already set when this constructor receives
		// it; the initial right-hand label comes from this adapter's selected value.
		mSortListViewAdpater = new SortListViewAdpater(this, "", 2, sortListener);
		mRightText = (TextView) findViewById(R.id.rightText);
		Drawable drawable = getResources().getDrawable(R.drawable.screen_white_ico);
		// setCompoundDrawables draws with the drawable's current bounds, so without this call the
		// icon would have zero size and not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mRightText.setCompoundDrawables(drawable, null, null, null);
		mRightText.setOnClickListener(this);
		mRightText.setText(mSortListViewAdpater.getSelectValue());
		mSortlistview.setAdapter(mSortListViewAdpater);

		center_title = (MarqueeTextView) findViewById(R.id.center_title);
		center_title.setOnClickListener(this);

		tab1_text = (TextView) findViewById(R.id.tab1_text);
		tab2_text = (TextView) findViewById(R.id.tab2_text);
		tab3_text = (TextView) findViewById(R.id.tab3_text);
		tab1_text.setOnClickListener(this);
		tab2_text.setOnClickListener(this);
		tab3_text.setOnClickListener(this);

		tab_line = (ImageView) findViewById(R.id.tab_line);

		pager = (ViewPager) findViewById(R.id.view_pager);

		loading = (LoadingView) findViewById(R.id.loading);
		loading.loadView();

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// position is the left page of the pair on screen and offset runs from 0 to 1
				// across the drag, which is enough to place the underline.
				changeTabLine(position, offset);
			}

			@Override
			public void onPageSelected(int position) {
				// All three labels are greyed first, so only the newly selected tab keeps the
				// highlight colour.
				resetTextView();
				switch (position) {
				case 0:
					tab1_text.setTextColor(Color.parseColor("#34C0DB"));
					break;
				case 1:
					tab2_text.setTextColor(Color.parseColor("#34C0DB"));
					break;
				case 2:
					tab3_text.setTextColor(Color.parseColor("#34C0DB"));
					break;
				}
				currentIndex = position;
			}
		});

		initTabLineWidth();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab1_text) {
			pager.setCurrentItem(0);
		} else if (v.getId() == R.id.tab2_text) {
			pager.setCurrentItem(1);
		} else if (v.getId() == R.id.tab3_text) {
			pager.setCurrentItem(2);
		} else if (v.getId() == R.id.rightText) {
			// The selected state of the right-hand text records whether the sort list is open; the
			// mask click and sortListener clear the same three states together.
			if (mRightText.isSelected()) {
				mRightText.setSelected(false);
				mSortlistview.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			} else {
				mRightText.setSelected(true);
				mSortlistview.setVisibility(View.VISIBLE);
				mask.setVisibility(View.VISIBLE);
			}
		}else if(v.getId() == R.id.center_title){
			showClassDialog();
		}
	}

	private void showClassDialog() {
		if (CommonUtils.isActivityDestroyed(this)) {
			return;
		}

		// The list is empty until the class request succeeds, so an early tap shows a toast rather
		// than an empty dialog.
		if (mClassInfos.size() == 0) {
			Toast.makeText(this, "没有班级可以选择", Toast.LENGTH_SHORT).show();
			return;
		}

		String[] classes = getClasses();

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("请选择班级")
				.setSingleChoiceItems(classes, mCurrentClassIndex, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mCurrentClassIndex = which;
						mCurrClassId = mClassInfos.get(mCurrentClassIndex).getClassId();
						mCurrClassId = mClassInfos.get(mCurrentClassIndex).getClassId();
						center_title.setText(mClassInfos.get(mCurrentClassIndex).getClassName());
						refreshAllFragment();
						dialog.dismiss();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private String[] getClasses() {
		int size = mClassInfos.size();
		String[] classes = new String[size];
		for (int i = 0; i < size; i++) {
			classes[i] = mClassInfos.get(i).getClassName();
		}
		return classes;
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_line.getLayoutParams();
		// Integer division, so a 1080 px wide screen gives a 360 px underline.
		lp.width = screenWidth / 3;
		tab_line.setLayoutParams(lp);
	}

	private void resetTextView() {
		tab1_text.setTextColor(Color.parseColor("#333333"));
		tab2_text.setTextColor(Color.parseColor("#333333"));
		tab3_text.setTextColor(Color.parseColor("#333333"));
	}

	/**
	 * leftMargin is the selected tab's slot (currentIndex × width/3) plus the drag fraction of one
	 * slot. Example with width 1080: currentIndex 0, position 0, offset 0.5 gives 180;
	 * currentIndex 1, position 0, offset 0.25 gives −0.75×360 + 360 = 90. Pairs not listed, such
	 * as currentIndex 0 with position 1, leave the margin unchanged.
	 */
	private void changeTabLine(int position, float offset) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_line.getLayoutParams();
		if (currentIndex == 0 && position == 0) {
			lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
		} else if (currentIndex == 1 && position == 0) {
			lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
		} else if (currentIndex == 1 && position == 1) {
			lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
		} else if (currentIndex == 2 && position == 1) {
			lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
		}
		tab_line.setLayoutParams(lp);
	}

	/**
	 * Returns the prebuilt fragments from fragmentList rather than new ones, attaching the type
	 * and class id that are current when the pager first asks for each page.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = fragmentList.get(position);
			Bundle bundle = new Bundle();

			bundle.putInt("type", mType);
			bundle.putString("classid", mCurrClassId);
			fragment.setArguments(bundle);

			return fragment;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

	private String mCurrClassId;

	private List<ClassInfo> mClassInfos = new ArrayList<ClassInfo>();
	/**
	 * Index into mClassInfos of the class shown in the title; it starts at 0, so the first
	 * returned class is the default.
	 */
	public int mCurrentClassIndex = 0;

	private TextView center_title;

	private void initClassList() {
		RequestParams params = new RequestParams();
		// The class request is keyed by the logged-in user's id, sent as teacherId.
		params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getHeadTeacherClass(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// The reply can arrive after the activity is gone, so both callbacks do
						// nothing in that case.
						if (!CommonUtils.isActivityDestroyed(AchievementReportShell.this)) {
							// The parser fills mClassInfos in place, so the picker and
							// setClassData read the same list.
							JSONParse.parseHeadClassInfo(result, mClassInfos);
							setClassData();
						}
					}

					@Override
					public void fail(String result) {
						if (!CommonUtils.isActivityDestroyed(AchievementReportShell.this)) {
							ToastUtil.showShort(AchievementReportShell.this, "班级信息获取失败，请稍后再试");
						}
					}

				});
	}

	private void setClassData() {
		// With no classes the screen has nothing to show, so it closes after the toast.
		if (mClassInfos.size() == 0) {
			ToastUtil.showShort(this, "班级数据获取错误，请重试");
			finish();
		} else {
			mCurrClassId = mClassInfos.get(mCurrentClassIndex).getClassId();
			center_title.setText(mClassInfos.get(mCurrentClassIndex).getClassName());
			classReportFragment = new FragmentClassReport();
			achieveReportFragment = new FragmentAchieveReport();
			submitReportFragment = new FragmentSubmitReport();
			fragmentList.add(classReportFragment);
			fragmentList.add(achieveReportFragment);
			fragmentList.add(submitReportFragment);
			// A limit of 2 with three pages keeps every page alive, so refreshAllFragment can
			// reach all of them whichever tab is showing.
			pager.setOffscreenPageLimit(2);
			fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
			pager.setAdapter(fragmentAdapter);
			pager.setCurrentItem(0);
		}
	}

	/**
	 * Fragment arguments are set only when the pager first creates a page, so later class or type
	 * changes go to the fragments directly through setData.
	 */
	private void refreshAllFragment() {
		// 班级数据尚未加载时页卡还未创建
		if (classReportFragment == null) {
			return;
		}
		classReportFragment.setData(mCurrClassId, mType);
		achieveReportFragment.setData(mCurrClassId, mType);
		submitReportFragment.setData(mCurrClassId, mType);
	}

	/**
	 * Closes the sort list and mask, then stores the chosen code as mType; the code has to be a
	 * decimal integer string for Integer.parseInt.
	 */
	SortListViewAdpater.KVClickListener sortListener = new SortListViewAdpater.KVClickListener() {

		@Override
		public void onClick(int Position, KeyModel model) {
			mRightText.setSelected(false);
			mSortlistview.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);

			mType = Integer.parseInt(model.getCode());

			mRightText.setText(model.getValue());
			refreshAllFragment();
		}
	};
}
