/*
 * Shows one lecture's detail page, with a title and cover image, a tabbed pager (lecture list,
 * introduction, evaluation) and a price and buy bar. onCreateShell reads the "lecture", "index"
 * and "isteacher" extras and shows the title and image. It then calls httpRequest(1), whose
 * response is parsed into mInfo and mTeacherModel before the pager and buy bar are built, so
 * mTabs, mPager and mMcv_buy stay null until then. Later calls to httpRequest with other type
 * codes come from purchases, activity results and the list fragment's handler, and each refreshes
 * a different part of the page. Leaving through the back button or the back key returns the
 * updated lecture and the caller's index.
 */
package com.iflytek.commonlibrary.studycenter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.BuyData;
import com.iflytek.commonlibrary.views.ComViewPagerAdapter;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class StudyCenterMcvThemeShell extends FragmentBaseShellEx implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Tab ids given to TabInfo; addTabInfos adds the tabs in id order, so EVALUATE_TAB also works
	 * as a position in mTabs.get.
	 */
	protected static final int LIST_TAB = 0;
	protected static final int INTRODUCE_TAB = 1;
	protected static final int EVALUATE_TAB = 2;
	protected static final int RECOMMEND_TAB = 3;
	protected int mCurrentTabId = 0;
	protected ArrayList<TabInfo> mTabs = null;
	protected ViewPager mPager;
	protected ComViewPagerAdapter mMyAdapter = null;
	protected TitleIndicator mIndicator;
	/**
	 * Replaced by the "lecture" extra in onCreateShell and again by each successful detail
	 * response in JsonParse.
	 */
	protected LectureModel mInfo = new LectureModel();
	/**
	 * Taken from every detail response; the value 1 is treated as already purchased by initBuy and
	 * by the type-2 branch.
	 */
	protected int mOrderType = 0;
	protected String mTeacherId;
	protected TextView mBuynum;
	/**
	 * The caller's position from the "index" extra, sent back unchanged by finishActivity so the
	 * caller can place the returned lecture.
	 */
	protected int mClickIndex;
	protected boolean isTeacher = false;
	protected Button mMcv_buy;
	protected TeacherModel mTeacherModel;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.mcv_theme);
		// The launching intent must carry extras, and initView reads the "lecture" parcelable at
		// once.
		Bundle bundle = getIntent().getExtras();
		mInfo = bundle.getParcelable("lecture");
		mClickIndex = bundle.getInt("index");
		isTeacher = bundle.getBoolean("isteacher", false);
		initView();
		httpRequest(1);
	}

	/**
	 * The type code picks the follow-up after a code-1 response: 1 builds the pager and buy bar, 2
	 * refreshes the tab fragments and locks the buy button, 3 refreshes the evaluation tab, and 4
	 * redraws the buy bar. The fail callback does nothing, so no part of the page changes.
	 */
	protected void httpRequest(final int type) {
		RequestParams params = new RequestParams();
		params.put("lectureId", mInfo.getId());
		params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(
				params,
				UrlFactory.GetLecDetails(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						// orderType is read before the code check, so a response with a code other
						// than 1 still updates mOrderType.
						mOrderType = CommonJsonParse.getRequestCode(result,
								"orderType");
						if (code == 1) {
							JsonParse(result);
							if (type == 2) {
								refreshCurFragment();
								// Type 2 does not call initBuy, so only the button changes; the
								// price and buy-count text keep their local values.
								if (mOrderType == 1) {
									mMcv_buy.setText("已购买");
									mMcv_buy.setBackgroundResource(R.drawable.gray_fillet_button);
									mMcv_buy.setOnClickListener(null);
								}
							} else if (type == 1) {
								initViewPage();
								initBuy();
							} else if (type == 3 && mTabs != null) {
								McvThemeEvaluateFragment frag = (McvThemeEvaluateFragment) mTabs
										.get(EVALUATE_TAB).createFragment();
								frag.refresh(mInfo, mOrderType);
							} else if (type == 4) {
								initBuy();
							}
						}

					}

					@Override
					public void fail(String result) {

					}
				});

	}

	/**
	 * Builds both models from the "teacher" and "lecture" objects; if the text is not valid JSON,
	 * both fields keep their earlier values.
	 */
	protected void JsonParse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			mTeacherModel = new TeacherModel(obj.optJSONObject("teacher"));
			mInfo = new LectureModel(obj.optJSONObject("lecture"));
		} catch (Exception e) {

		}
	}

	protected void initView() {
		if (isTeacher) {
			this.findViewById(R.id.price_rly).setVisibility(View.GONE);
		}
		this.findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.theme_title);
		ImageView mcv_bg = (ImageView) findViewById(R.id.mcv_theme_bg);
		title.setText(mInfo.getTitle());
		ImageLoader.getInstance().displayImage(mInfo.getThumbnail(), mcv_bg,
				CommonLibraryApplication.getDisplayOption());

	}

	/**
	 * Called only from the type-1 response; addTabInfos appends to any existing list rather than
	 * replacing it.
	 */
	public void initViewPage() {

		// 初始化ViewPager页
		mCurrentTabId = addTabInfos();
		mMyAdapter = new ComViewPagerAdapter(StudyCenterMcvThemeShell.this,
				getSupportFragmentManager(), mTabs);

		mPager = (ViewPager) this.findViewById(R.id.pager);
		// A limit of 3 keeps all three tab pages alive when they are swiped out of view.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(mMyAdapter);
		mPager.setOnPageChangeListener(this);

		mIndicator = (TitleIndicator) this.findViewById(R.id.pagerindicator);
		mIndicator.init(mCurrentTabId, mTabs, mPager);
		// 获取当前页，设置为默认页
		mPager.setCurrentItem(mCurrentTabId);
	}

	protected void initBuy() {
		TextView price = (TextView) findViewById(R.id.mcv_price);
		// The sale price is prefixed with "￥", and the original price is prefixed with "原价￥"
		// (original price) and struck through.
		price.setText("￥" + String.valueOf(mInfo.getPrice()));
		TextView original_price = (TextView) findViewById(R.id.mcv_original_price);
		original_price.setText("原价￥" + String.valueOf(mInfo.getOriginalPrice()));
		original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mBuynum = (TextView) findViewById(R.id.mcv_buynum);
		// The buy count is followed by "人购买" (people bought), so 12 reads "12人购买".
		mBuynum.setText(String.valueOf(mInfo.getBuyNum()) + "人购买");
		mMcv_buy = (Button) findViewById(R.id.mcv_buy);
		// A bought lecture gets a grey "已购买" (purchased) button with no listener; otherwise the
		// button is orange, reads "购买课程" (buy course) and sends clicks to onClick and then buyMcv.
		if (mOrderType == 1) {
			mMcv_buy.setText("已购买");
			mMcv_buy.setBackgroundResource(R.drawable.gray_fillet_button);
			mMcv_buy.setOnClickListener(null);
		} else {
			mMcv_buy.setText("购买课程");
			mMcv_buy.setBackgroundResource(R.drawable.orange_fillet_button);
			mMcv_buy.setOnClickListener(this);
		}

	}
	//购买整个套课
	public boolean isBuyAll = false;
	/**
	 * Called by buyMcv when the price is above zero; it is protected so a subclass can supply the
	 * paid flow.
	 */
	protected void buyAllMcv() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch tests resultCode, not requestCode: 200 carries the "payresult" and "issmall"
		// extras, and 302 only triggers a reload of the evaluation tab.
		switch (resultCode) {
		case 200:
			if (data != null) {
				String result = data.getExtras().getString("payresult");
				boolean isSmall = data.getExtras().getBoolean("issmall");
				if (StringUtils.isEqual("success", result)) {
					ToastUtil.showLong(getContext(), "购买成功！");
					mInfo.setBought(true);
					BuyData.INSTANCE.addBuyId(mInfo.getId());
					// The local buy count is raised only when "issmall" is false; the type-2
					// request then refreshes the fragments and the button.
					if (!isSmall) {
						mInfo.setBuyNum(mInfo.getBuyNum() + 1);
						mBuynum.setText(String.valueOf(mInfo.getBuyNum())
								+ "人购买");
					}
					httpRequest(2);
				} else {
					ToastUtil.showLong(getContext(), "购买失败！");
				}
			}
			break;
		case 302:
			httpRequest(3);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 评论刷新
	 */
	protected void refreshComment() {
		httpRequest(3);
	}

	/**
	 * Tabs whose fragment field is still null are skipped; the introduction tab is not refreshed.
	 */
	protected void refreshCurFragment() {
		if (mTabs == null) {
			return;
		}
		for (TabInfo info : mTabs) {
			if (info.getId() == LIST_TAB) {
				Fragment fg = info.fragment;
				if (fg != null) {
					((McvThemeListFragment) fg).getRequest();
				}

			} else if (info.getId() == EVALUATE_TAB) {
				Fragment fg = info.fragment;
				if (fg != null) {
					McvThemeEvaluateFragment frag = (McvThemeEvaluateFragment) fg;
					frag.refresh(mInfo, mOrderType);
				}
			}
		}
	}

	/**
	 * 添加所有的tab页信息
	 * 
	 * @return 需要显示的索引数
	 */
	protected int addTabInfos() {
		if (mTabs == null) {
			mTabs = new ArrayList<TabInfo>();
		}

		TabInfo themelist = new TabInfo(LIST_TAB, "微课列表",
				McvThemeListFragment.class);
		TabInfo introduce = new TabInfo(INTRODUCE_TAB, "课程介绍",
				McvThemeIntroduceFragment.class);
		TabInfo evaluate = new TabInfo(EVALUATE_TAB, "课程评价",
				McvThemeEvaluateFragment.class);
		// A single Bundle serves as the arguments of all three fragments, so each one gets the
		// lecture, order state, teacher and role as they were at the first detail response.
		Bundle data = new Bundle();
		data.putParcelable("lecture", mInfo);
		data.putInt("orderType", mOrderType);
		data.putParcelable("teacher", mTeacherModel);
		data.putBoolean("isteacher", isTeacher);
		themelist.createFragment().setArguments(data);
		introduce.createFragment().setArguments(data);
		evaluate.createFragment().setArguments(data);

		((McvThemeListFragment) themelist.createFragment())
				.setHalder(mHandler);
		mTabs.add(themelist);
		mTabs.add(introduce);
		mTabs.add(evaluate);
		// Returning LIST_TAB makes initViewPage open the pager on the lecture-list tab.
		return LIST_TAB;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finishActivity();
		} else if (v.getId() == R.id.mcv_buy) {
			buyMcv();
		}
	}

	/**
	 * Sends the current mInfo, including any purchase change, and the original index back with
	 * RESULT_OK.
	 */
	protected void finishActivity() {
		Intent data = new Intent();
		data.putExtra("lecturemodel", mInfo);
		data.putExtra("index", mClickIndex);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Requiring a repeat count of 0 makes a held key finish only once; returning true keeps
		// the default back handling from also running.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			finishActivity();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * A lecture priced at zero or less is shown as bought before the server answers; buyMcvRequest
	 * reverts the button if the response code is not 1.
	 */
	protected void buyMcv() {
		isBuyAll = true;
		if (mInfo.getPrice() > 0) {
			buyAllMcv();
		} else {
			mInfo.setBought(true);
			mMcv_buy.setText("已购买");
			mMcv_buy.setBackgroundResource(R.drawable.gray_fillet_button);
			buyMcvRequest();
		}

	}

	/**
	 * Places the order with orderType "1" and payType "2"; on code 1 it raises the local buy count
	 * and calls httpRequest(2), which removes the button's listener.
	 */
	protected void buyMcvRequest() {
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("lectureId", mInfo.getId());
		params.put("orderType", "1");
		params.put("payType", "2");
		HomeworkHttpHandler.getInstance().sendRequestUrl(
				params,
				UrlFactory.getMcvPaySignUrl(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						if (code != 1) {
							mInfo.setBought(false);
							mMcv_buy.setText("购买课程");
							mMcv_buy.setBackgroundResource(R.drawable.orange_fillet_button);
							ToastUtil.showLong(getContext(), "购买失败");
						} else {
							mInfo.setBuyNum(mInfo.getBuyNum() + 1);
							mBuynum.setText(String.valueOf(mInfo.getBuyNum())
									+ "人购买");
							httpRequest(2);
						}
					}

					@Override
					public void fail(String result) {

					}
				});

	}

	/**
	 * The message contents are ignored; every message triggers a buy-bar refresh.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			httpRequest(4);
		}
	};

	@Override
	public void onDestroy() {
		// mTabs is set only inside initViewPage, just before the adapter and pager, so when it is
		// non-null those fields are non-null too.
		if (mTabs != null) {
			mTabs.clear();
			mTabs = null;
			mMyAdapter.notifyDataSetChanged();
			mMyAdapter = null;
			mPager.setAdapter(null);
			mPager = null;
			mIndicator = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
		// The indicator offset is (pager width + page margin) × position + pixel offset; a width
		// of 720, margin 0, position 1 and offset 100 give 820.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin())
				* position + positionOffsetPixels);

	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
		// Keeps mCurrentTabId in line with the page the user has selected.
		mCurrentTabId = position;

	}

}
