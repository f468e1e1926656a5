/*
 * Shows the signed-in teacher's profile as a header plus three swipeable tabs (info, micro-course
 * topics, ratings), filling both from one teacher-info request. onCreateShell creates the loading
 * dialog, starts the request, then builds the pager. The response fills the header views and a
 * shared TeacherSettingsModel, which is handed to the info fragment. The same request runs again
 * whenever a SettingSubjectEvent arrives. An edit screen can send back a replacement model, and
 * the header reloads from it. The tab indicator is moved by hand from pager scroll callbacks,
 * using the screen width and the last selected page.
 */
package com.iflytek.homework.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.TeacherSettingsModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.settings.event.SettingSubjectEvent;
import com.iflytek.homework.settings.fragment.TeacherDetailInfoFragment;
import com.iflytek.homework.settings.fragment.TeacherDetailLectureFragment;
import com.iflytek.homework.settings.fragment.TeacherSettingsPraiseFragment;
import com.iflytek.homework.settings.util.CommonUtilsEX;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsShell extends FragmentBaseShellEx implements OnClickListener {
	private TeacherDetailInfoFragment teacherDetailInfoFragment;
	private TeacherDetailLectureFragment teacherDetailLectureFragment;
	private TeacherSettingsPraiseFragment teacherSettingsPraiseFragment;
	private TeacherSettingsModel model;
	private FragmentAdapter fragmentAdapter;
	/**
	 * Page order here fixes the tab index: 0 info, 1 lecture, 2 praise. FragmentAdapter reads this
	 * list directly.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private ViewPager pager;

	private TextView tab1_text, tab2_text, tab3_text;

	private ImageView tab_line;
	/**
	 * Filled by initTabLineWidth and stays 0 until then. changeTabLine uses it to place the
	 * indicator.
	 */
	private int screenWidth;
	/**
	 * Last page reported by onPageSelected, starting at 0 to match setCurrentItem(0).
	 * changeTabLine needs it to tell which way the user is swiping.
	 */
	private int currentIndex;

	private LoadingDialog loadingDialog;

	/**
	 * Returns whichever model is current; onActivityResult may replace the instance.
	 */
	public TeacherSettingsModel getSettingsModel() {
		return model;
	}

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.settings_shell);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Needed for onEventMainThread to receive events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		if (Build.VERSION.SDK_INT >= 19) {
			// for new api versions.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// With a translucent status bar the content starts under it, so the banner is padded
			// down by the bar's height.
			int statusBarHeight = CommonUtilsEX.getStatusBarHeight(getBaseContext());
			((LinearLayout) findViewById(R.id.banner)).setPadding(0, statusBarHeight, 0, 0);
		}
		this.model = new TeacherSettingsModel();
		// Must exist before getTeacherInfo, which calls show() on it at once.
		loadingDialog = XrxDialogUtil.createLoadingDialog(this, "请求中");
		// The success callback calls init on teacherDetailInfoFragment, which initUI assigns on
		// the next line. The response therefore has to arrive after initUI returns.
		getTeacherInfo();
		this.initUI();
	}

	public void initUI() {
		((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageButton) findViewById(R.id.rightImg)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.rightImg)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsShell.this, SettingsEditShell.class);
				intent.putExtra("model", model);
				// Request code 101 is the one onActivityResult checks for.
				startActivityForResult(intent, 101);
			}

		});

		this.tab1_text = (TextView) findViewById(R.id.tab1_text);
		this.tab2_text = (TextView) findViewById(R.id.tab2_text);
		this.tab3_text = (TextView) findViewById(R.id.tab3_text);
		this.tab1_text.setOnClickListener(this);
		this.tab2_text.setOnClickListener(this);
		this.tab3_text.setOnClickListener(this);
		this.tab_line = (ImageView) findViewById(R.id.tab_line);
		this.pager = (ViewPager) findViewById(R.id.view_pager);
		this.teacherDetailInfoFragment = new TeacherDetailInfoFragment();
		this.teacherDetailLectureFragment = new TeacherDetailLectureFragment();
		this.teacherSettingsPraiseFragment = new TeacherSettingsPraiseFragment();

		this.fragmentList.add(this.teacherDetailInfoFragment);
		this.fragmentList.add(this.teacherDetailLectureFragment);
		this.fragmentList.add(this.teacherSettingsPraiseFragment);
		// A limit of 2 keeps all three pages alive at once, so swiping never recreates a fragment.
		this.pager.setOffscreenPageLimit(2);
		this.fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
		this.pager.setAdapter(this.fragmentAdapter);
		this.pager.setCurrentItem(0);
		this.pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				changeTabLine(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				// Every tab is reset to grey first, so only the selected one ends up highlighted.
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
					default:
						break;
				}

				// Updated only after selection, so during a swipe changeTabLine still sees the
				// page the swipe began on.
				currentIndex = position;

			}
		});

		this.initTabLineWidth();
	}

	@Override
	public void onClick(View v) {
		// Each tab label jumps to its page. The page listener then does the recolouring and moves
		// the line.
		if (v.getId() == R.id.tab1_text) {
			this.pager.setCurrentItem(0);
		} else if (v.getId() == R.id.tab2_text) {
			this.pager.setCurrentItem(1);
		} else if (v.getId() == R.id.tab3_text) {
			this.pager.setCurrentItem(2);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		this.screenWidth = dpMetrics.widthPixels;
		LayoutParams lp = (LayoutParams) this.tab_line.getLayoutParams();
		// One third of the screen per tab; on a 1080-pixel-wide screen the line is 360 pixels.
		lp.width = this.screenWidth / 3;
		this.tab_line.setLayoutParams(lp);
	}

	private void resetTextView() {
		this.tab1_text.setTextColor(Color.parseColor("#333333"));
		this.tab2_text.setTextColor(Color.parseColor("#333333"));
		this.tab3_text.setTextColor(Color.parseColor("#333333"));
	}

	// moves the tab indicator along with the page scroll
	private void changeTabLine(int position, float positionOffset) {
		LayoutParams lp = (LayoutParams) this.tab_line.getLayoutParams();
		if (this.currentIndex == 0 && position == 0) {
			lp.leftMargin = (int) (positionOffset * (this.screenWidth * 1.0 / 3) + this.currentIndex * (this.screenWidth / 3));
		} else if (this.currentIndex == 1 && position == 0) {
			lp.leftMargin = (int) (-(1 - positionOffset) * (this.screenWidth * 1.0 / 3) + this.currentIndex
					* (this.screenWidth / 3));
		} else if (this.currentIndex == 1 && position == 1) {
			lp.leftMargin = (int) (positionOffset * (this.screenWidth * 1.0 / 3) + this.currentIndex * (this.screenWidth / 3));
		} else if (this.currentIndex == 2 && position == 1) {
			lp.leftMargin = (int) (-(1 - positionOffset) * (this.screenWidth * 1.0 / 3) + this.currentIndex
					* (this.screenWidth / 3));
		}
		this.tab_line.setLayoutParams(lp);
	}

	// 获取教师信息
	private void getTeacherInfo() {
		// Every branch below dismisses this dialog, whether it succeeds, fails or throws.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		// The only request parameter is the current user's id.
		params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
		String mUrl = UrlFactory.getTeacherInfo();

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				try {
					JSONObject allobj = new JSONObject(result);
					// Any code other than 200 is treated as failure: the user sees a toast and the
					// screen closes.
					if (allobj.optInt("code") == 200) {
						// Only the first teacherInfo entry is used. If data or the array is
						// missing, a NullPointerException is thrown and caught below, which closes
						// the screen.
						JSONArray dataArr = allobj.optJSONObject("data").optJSONArray("teacherInfo");
						JSONObject teacherObj = dataArr.optJSONObject(0);
						// Always one decimal place, so a starLevel of 4.56 shows as "4.6" and 0
						// shows as "0.0".
						DecimalFormat df = new DecimalFormat("######0.0");
						((TextView) findViewById(R.id.name)).setText(teacherObj.optString("teacherName"));
						((TextView) findViewById(R.id.bank)).setText(teacherObj.optString("schoolName"));
						((TextView) findViewById(R.id.num)).setText("辅导" + teacherObj.optString("tutorCount"));
						((TextView) findViewById(R.id.fans)).setText("粉丝" + teacherObj.optString("fansCount"));
						((TextView) findViewById(R.id.tab2_text)).setText("微课专题(" + teacherObj.optString("smallCourseCount") + ")");
						double star  = teacherObj.optDouble("starLevel");
						((TextView) findViewById(R.id.tab3_text)).setText("评价(" + df.format(star) + "分)");

						// Besides the header, these fields fill the model that the info fragment
						// and the edit screen read.
						model.setBank(teacherObj.optString("bankName"));
						model.setCartoonUrl(teacherObj.optString("cartoonUrl"));
						// The intro arrives URL-encoded. A malformed escape throws here and ends
						// in the exception branch.
						model.setIntro(URLDecoder.decode(teacherObj.optString("intro"), "utf-8"));
						model.setTeacherAge(teacherObj.optInt("teacherAge"));
						model.setTags(teacherObj.optString("tags"));
						model.setPrice(teacherObj.optDouble("tutorPrice"));
						teacherDetailInfoFragment.init(model);
						String avatarUrl = model.getCartoonUrl();
						// An empty or missing cartoonUrl falls back to a bundled drawable, drawn
						// with the same circular options.
						if (avatarUrl == null || avatarUrl.length() == 0) {
							ImageLoader.getInstance().displayImage("drawable://2130840513",
									(ImageView) findViewById(R.id.avatar),
									HomeworkApplication.getCircleImageOptions(), null);
						} else {
							ImageLoader.getInstance().displayImage(avatarUrl, (ImageView) findViewById(R.id.avatar),
									HomeworkApplication.getCircleImageOptions(), null);

						}
						loadingDialog.dismiss();
					} else {
						loadingDialog.dismiss();
						XrxToastUtil.showErrorToast(SettingsShell.this, "获取教师信息失败，请重试");
						SettingsShell.this.finish();
					}
				} catch (Exception e) {
					loadingDialog.dismiss();
					XrxToastUtil.showErrorToast(SettingsShell.this, "获取教师信息异常，请重试");
					SettingsShell.this.finish();
				}
			}

			@Override
			public void fail(String result) {
				// A transport failure gets the same toast and closing as a non-200 code.
				loadingDialog.dismiss();
				XrxToastUtil.showErrorToast(SettingsShell.this, "获取教师信息失败，请重试");
				SettingsShell.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or unrelated results are ignored. A result with RESULT_OK must carry data
		// holding a "model" extra.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			// The returned model replaces the old instance, so later edits and getSettingsModel
			// see the new values.
			this.model = (TeacherSettingsModel) data.getSerializableExtra("model");
			this.teacherDetailInfoFragment.init(model);
			String avatarUrl = model.getCartoonUrl();
			if (avatarUrl == null || avatarUrl.length() == 0) {
				ImageLoader.getInstance().displayImage("drawable://2130840513",
						(ImageView) findViewById(R.id.avatar),
						HomeworkApplication.getCircleImageOptions(), null);
			} else {
				ImageLoader.getInstance().displayImage(avatarUrl, (ImageView) findViewById(R.id.avatar),
						HomeworkApplication.getCircleImageOptions(), null);

			}
		}
	}

	/**
	 * Each event reloads everything from the server, showing the loading dialog again and
	 * overwriting model fields and header text.
	 */
	@Subscriber
	public void onEventMainThread(SettingSubjectEvent event) {

		getTeacherInfo();
	}

	/**
	 * Serves the fixed fragment instances from fragmentList instead of creating new ones per
	 * position.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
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

	}
}
