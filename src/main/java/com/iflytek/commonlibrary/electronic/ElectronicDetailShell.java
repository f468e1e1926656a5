/*
 * Shows a swipeable image preview of one catalog entry named by the cataid extra, then lets the
 * user move on to an answer-card activity. onCreateShell binds the pager to an adapter over the
 * shared list and then calls getWorkDetails. Its success callback refills that same list in place,
 * keeps the raw infos JSON in jsonStr and notifies the adapter. A custom toast shows the current
 * page as position/total. When the answer-card activity returns RESULT_OK, this screen passes
 * RESULT_OK up and closes.
 */
package com.iflytek.commonlibrary.electronic;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.HackyViewPager;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElectronicDetailShell extends FragmentBaseShellEx {

	private LoadingDialog loadingDialog;
	/**
	 * Image URLs for the pager; the adapter holds this same list object, so it must be cleared and
	 * refilled in place, never reassigned.
	 */
	private List<String> list = new ArrayList<String>();
	private String cataid = "";
	private String title = "";
	/**
	 * Text of the response's infos object, forwarded unchanged on the next-step button; it stays
	 * empty until a load succeeds.
	 */
	private String jsonStr = "";
	private HackyViewPager mPager;
	/**
	 * Page to restore after recreation; it is applied once here while the pager is still empty,
	 * and again after the load fills the list.
	 */
	private int savedPagerPosition = 0;
	private TextView toast_text;
	private Toast toast;
	private ImagePagerAdapter adapter;

	private static final String STATE_POSITION = "STATE_POSITION";

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);

		setContentView(R.layout.electronic_detail_shell);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		cataid = getIntent().getStringExtra("cataid");
		title = getIntent().getStringExtra("title");

		// Must run before the adapter and listener setup below, because it assigns mPager and
		// toast_text, which both use.
		initUI();

		loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");

		adapter = new ImagePagerAdapter(getSupportFragmentManager(), list);

		mPager.setAdapter(adapter);
		// Keeps two pages on each side of the current one alive.
		mPager.setOffscreenPageLimit(2);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				if (list.size() > 0) {
					// arg0 is zero-based, so selecting index 2 of 5 pages shows 3/5.
					toast_text.setText(String.valueOf(arg0 + 1) + "/" + String.valueOf(list.size()));
					toast.show();
				}
			}
		});

		if (savedInstanceState != null) {
			savedPagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(savedPagerPosition);

		getWorkDetails();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under STATE_POSITION and read back in onCreateShell when the activity is
		// recreated.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	public void initUI() {
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		((MarqueeTextView) findViewById(R.id.title)).setText(title);

		findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
		((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.rightText).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rightText)).setText("下一步");
		((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The target activity is named by package and class name, and it is launched for
				// result with request code 1001, which onActivityResult checks.
				ComponentName componentName = new ComponentName("com.iflytek.homework", "com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell");
				intent.setComponent(componentName);
				intent.putExtra("json", jsonStr);
				startActivityForResult(intent, 1001);
			}
		});

		mPager = (HackyViewPager) findViewById(R.id.pager);

		// toast
		toast = new Toast(this);
		toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);

		View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_pager, null);
		toast_text = (TextView) toastRoot.findViewById(R.id.text);
		toast.setView(toastRoot);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void getWorkDetails() {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		// The catalog id from the launching intent is the only request parameter.
		params.put("cataid", String.valueOf(cataid));
		String mUrl = UrlFactory.getWorkDetails();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				loadingDialog.dismiss();
				// A request code of 1 means success; any other code, a parse error or a network
				// failure shows an error toast and closes the screen.
				if (CommonJsonParse.getRequestCode(result) == 1) {
					list.clear();
					try {
						JSONObject obj = new JSONObject(result);

						JSONObject subObj = obj.optJSONObject("infos");

						// The infos object is stored as text for the answer-card activity, while
						// its pics array is parsed for display.
						jsonStr = obj.optString("infos");

						// A missing infos or pics entry throws inside this try, so it takes the
						// same error-toast-and-finish path.
						JSONArray urls = subObj.optJSONArray("pics");

						for (int i = 0; i < urls.length(); i++) {
							list.add(urls.getString(i));
						}

						adapter.notifyDataSetChanged();

						if (list.size() > 0) {
							// Reports the first page here; if the restored position differs, the
							// setCurrentItem below changes the page and onPageSelected rewrites
							// the text.
							toast_text.setText(String.valueOf(1) + "/" + String.valueOf(list.size()));
							toast.show();
						}

						mPager.setCurrentItem(savedPagerPosition);

					} catch (Exception e) {
						XrxToastUtil.showErrorToast(ElectronicDetailShell.this, "获取预览异常，请稍后重试");
						finish();
					}

				} else {
					XrxToastUtil.showErrorToast(ElectronicDetailShell.this, "获取预览错误，请稍后重试");
					finish();
				}

			}

			@Override
			public void fail(String result) {
				loadingDialog.dismiss();
				XrxToastUtil.showErrorToast(ElectronicDetailShell.this, "获取预览失败，请稍后重试");
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK from request 1001 closes this screen; a cancel leaves the preview open.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}

	}

	/**
	 * A state-saving fragment pager adapter: it builds one image fragment per URL on demand.
	 * getCount returns 0 for a null list.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			return ImageDetailFragment.newInstance(url);
		}
	}
}
