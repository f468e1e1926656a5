/*
 * Shows a pull-to-refresh list of community posts for one of two boards, chosen by the host
 * activity intent's "tag" extra: "quiz" selects the question board, any other value the share
 * board. On the first onActivityCreated it reads intent extras, fills the header, then requests
 * the post counts and the first page of posts. Each successful page response is parsed into the
 * shared list mCommunityQAHomePageInfo, which one QuestionsPostAdapter displays. Pull-down
 * restarts from page 1, and pull-up requests the page the last parse advanced to. Subclasses
 * decide what the send button and item clicks do, and a quick-return helper can slide the send
 * button with the list's scroll offset.
 */
package com.iflytek.commonlibrary.module.classclique.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public abstract class BaseCommunityFragment extends Fragment implements
		IMsgHandler {
	/**
	 * Inflated once and kept across view recreation, so the same view tree and its loaded state
	 * are reused.
	 */
	protected View mRootView;
	protected ListView mListView = null;
	protected PullToRefreshListView mPullToRefreshListView = null;
	protected LoadingView mLoadingView = null;
	/**
	 * Makes view setup and the first requests run only once per fragment instance, even when
	 * onActivityCreated runs again after the view is recreated.
	 */
	protected boolean mIsLoaded = false;
	/**
	 * Shared by every page request: getData overwrites its keys on each call, and a key once added
	 * stays for later calls.
	 */
	protected RequestParams mParams = new RequestParams();
	/**
	 * Filled by the parser and handed to the adapter, so refreshUI's clear() acts on the same list
	 * the adapter displays.
	 */
	public List<CommunityQAHomePageInfo> mCommunityQAHomePageInfo = new ArrayList<CommunityQAHomePageInfo>();
	/**
	 * Starts at 1 and advances only when the parser calls changindex.
	 */
	protected int mCurrentPageNum = 1;

	protected QuestionsPostAdapter mAdapter;
	private TextView mAlltitle_typecount_TV;
	private TextView mTodaytitle_typecount_TV;
	private String mQuizAlcount;
	private String mQuiztodaycount;
	private String mShareAlcount;
	private String mSharetodaycount;
	protected String mCurrType;

	private ImageView mSendPost;
	private TranslateAnimation mAnim;
	private int mQuickReturnHeight;

	/**
	 * Quick-return states: the button follows the content, is scrolled away, or is sliding back
	 * in.
	 */
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;

	private int mState = 0;
	/**
	 * While off-screen, holds the largest scroll offset reached, which is the reference point for
	 * sliding back.
	 */
	private int mMinRawY = 0;

	protected BaseAdapter mBaseAdapter;
	private boolean mScrollIsComputed = false;// 滚动位置是否已计算好
	private int mHeight;// 总高度
	private int[] mItemOffsetY;// 各项Y轴偏移量
	private int mItemCount;// Item项总数
	private int mScrollY;

	private TextView mNonedata = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A view can have only one parent, so a reused root is detached from its old container
		// before the framework adds it again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.community_question_main,
					container, false);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first: initTitle needs mCurrType and the counts it reads, and the
		// request callbacks use mLoadingView and mNonedata.
		if (!mIsLoaded) {
			initView();
			initTitle();// 头部的title标题
			getPostCount();
			getData();
		}
		mIsLoaded = true;
	}

	// 标题信息
	private void initTitle() {
		ImageView title_ico = (ImageView) mRootView
				.findViewById(R.id.title_ico);
		TextView title_name = (TextView) mRootView
				.findViewById(R.id.title_name);
		TextView title_remind = (TextView) mRootView
				.findViewById(R.id.title_remind);
		TextView title_type = (TextView) mRootView.findViewById(R.id.title_type);
		mAlltitle_typecount_TV = (TextView) mRootView
				.findViewById(R.id.alltitle_typecount);
		TextView todaytitle_type_TV = (TextView) mRootView
				.findViewById(R.id.todaytitle_type);
		mTodaytitle_typecount_TV = (TextView) mRootView
				.findViewById(R.id.todaytitle_typecount);

		// Requires the "tag" extra, since equals is called on it.
		if (mCurrType.equals("quiz")) {
			title_ico.setImageResource(R.drawable.quiz_ico);
			title_name.setText("问答圈");
			title_remind.setText("欢迎同学们在此答疑解难，学习上相互帮助。");
			title_type.setText("问答");
			todaytitle_type_TV.setText("今日问答");
			// Appending "" turns a missing extra into the text "null" until getPostCount's
			// response replaces it.
			mAlltitle_typecount_TV.setText(mQuizAlcount + "");
			mTodaytitle_typecount_TV.setText(mQuiztodaycount + "");
		} else {
			title_ico.setImageResource(R.drawable.share_ico);
			title_name.setText("分享圈");
			title_remind.setText("分享见解、书籍、校园趣事 ... 所有你所爱的。");
			title_type.setText("话题");
			todaytitle_type_TV.setText("今日话题");
			mAlltitle_typecount_TV.setText(mShareAlcount + "");
			mTodaytitle_typecount_TV.setText(mSharetodaycount + "");
		}

	}

	// 发送问答请求的标题总数量
	private void getPostCount() {
		RequestParams params = new RequestParams();
		// This request names the board "plateId", while getData sends "plateid".
		if (mCurrType.equals("quiz")) {
			params.put("plateId", "wenda");
		} else {
			params.put("plateId", "quanzi");
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getCommunityCount(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// Responses can arrive after the fragment is detached; returning early
						// keeps them from touching its views.
						if (CommonUtils.isFragmentDetached(BaseCommunityFragment.this)) {
							return;
						}
						JSONTokener tokener = new JSONTokener(result);
						JSONObject jsonObj;
						try {
							// A response that is not a JSON object fails the cast, and that is
							// caught like a parse error, so the counts stay as they were;
							// optString gives "" for a missing key.
							jsonObj = (JSONObject) tokener.nextValue();
							String totalcount = jsonObj
									.optString("totalcount");
							String daycount = jsonObj.optString("daycount");
							mAlltitle_typecount_TV.setText("" + totalcount);
							mTodaytitle_typecount_TV.setText("" + daycount);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void fail(String result) {
					}
				});
	}

	// 发送问答请求
	protected void getData() {
		mParams.put("page", String.valueOf(mCurrentPageNum));
		mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		if (mCurrType.equals("quiz")) {
			mParams.put("plateid", "wenda");
		} else {
			mParams.put("plateid", "quanzi");
		}
		// When the isdebug string resource reads "true", the admin flag is added, and it stays in
		// mParams for all later requests.
		if (StringUtils.isEqual("true", getActivity().getString(R.string.isdebug))) {
			mParams.put("admin", "true");
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams,
				UrlFactory.getPostHomePageList(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						if (CommonUtils.isFragmentDetached(BaseCommunityFragment.this)) {
							return;
						}
						mLoadingView.stopLoadingView();
						// 判断是否可以访问
						int code = CommonJsonParse.getRequestCode(result);
						// 1 means success; -1 shows the closed-hours message, and any other code,
						// e.g. 0, shows the generic load-failure toast.
						if (code != 1) {
							RefreshComplete();
							String mess;
							if (code == -1) {
								mess = "暂不属于开放时间";
							} else {
								mess = "数据加载失败，请稍后再试";
							}
							ToastUtil.showShort(getActivity(), mess + "");
						} else {
							// 解析数据
							JsonParse.parsePostHomepageList(
									mCommunityQAHomePageInfo, result,
									new JsonParse.ChangIndexListenner() {
										@Override
										public void changindex() {
											// Advances the page only when the parser signals it,
											// so the next pull-up asks for the following page.
											mCurrentPageNum++;
										}
									});
							// Shows the empty-state text only when nothing is in the list after
							// parsing, e.g. a first page with no posts.
							if (mCommunityQAHomePageInfo.size() < 1) {
								mNonedata.setVisibility(View.VISIBLE);
							} else {
								mNonedata.setVisibility(View.GONE);
							}
							setAdapter();
						}
					}

					@Override
					public void fail(String result) {
						if (CommonUtils.isFragmentDetached(BaseCommunityFragment.this)) {
							return;
						}
						mLoadingView.stopLoadingView();
						// The list and page number are left unchanged, so the same page is
						// requested on the next pull.
						RefreshComplete();
					}
				});
	}

	protected void initView() {
		// 数据拼接
		Intent intent = getActivity().getIntent();
		// All of these come from the host activity's intent, not from fragment arguments.
		mCurrType = intent.getStringExtra("tag");
		mQuizAlcount = intent.getStringExtra("quizalcount");
		mQuiztodaycount = intent.getStringExtra("quiztodaycount");
		mShareAlcount = intent.getStringExtra("sharealcount");
		mSharetodaycount = intent.getStringExtra("sharetodaycount");

		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview); // 动画
		mLoadingView.loadView(); // 显示系统动画
		mLoadingView.startLoadingView(); // 开始动画

		mPullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.material_list);
		mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
		mSendPost = (ImageView) mRootView.findViewById(R.id.sendpost);
		mListView = mPullToRefreshListView.getRefreshableView();

		mSendPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickSend();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				OnItemClick(parent, view, position, id);
			}
		});

		setRefresh(); // 刷新
	}

	// 跳转到发布页面
	protected abstract void ClickSend();

	protected abstract void OnItemClick(AdapterView<?> parent, View view, int position,
			long id);

	// 设置适配器
	private void setAdapter() {
		// The first successful response creates the adapter over the shared list; later ones only
		// notify it, relying on the list being updated in place.
		if (mAdapter == null) {
			mAdapter = new QuestionsPostAdapter(getActivity());
			// Kept as a BaseAdapter alias for computeScrollY's measuring pass.
			mBaseAdapter = mAdapter;
			mAdapter.setData(mCommunityQAHomePageInfo);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(); // 通知刷新
		}
		RefreshComplete(); // 停止刷新
	}

	// 停止刷新
	private void RefreshComplete() {
		// Posts the completion through a Handler on the calling thread's looper, so
		// onRefreshComplete runs on a later message after the current callback has returned.
		new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}.sendEmptyMessage(1);
	}

	// 计算列表高度，并让发布按钮随列表滚动移动
	private void initlistView() {
		// Fires on every layout pass, but computeScrollY does its work only on the first one; it
		// needs mBaseAdapter to be set by then.
		mListView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						mQuickReturnHeight = mSendPost.getHeight();
						computeScrollY();// 计算滚动高度
					}
				});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The offset stays 0 until row offsets have been measured.
				mScrollY = 0;
				int translationY = 0;// 移动距离
				if (scrollYIsComputed()) {
					mScrollY = getComputedScrollY();
				}

				// scrollView的滚动距离
				int rawY = mScrollY;

				// quick return切换到不同的状态判断逻辑
				switch (mState) {
				// Keeps recording the deepest scroll while moving down; any upward scroll starts
				// the return.
				case STATE_OFFSCREEN:
					if (rawY >= mMinRawY) {
						mMinRawY = rawY;
					} else {
						mState = STATE_RETURNING;
					}
					translationY = rawY;
					break;

				case STATE_ONSCREEN:
					// The button moves with the content until the scroll passes the button's
					// height.
					if (rawY > mQuickReturnHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					translationY = rawY;
					break;

				case STATE_RETURNING:
					// With mMinRawY=500 and height 60: rawY=450 gives 10; rawY=400 gives -40,
					// clamped to 0 with mMinRawY=460; scrolling back down to 530 gives 130 > 60,
					// which switches to off-screen with mMinRawY=530.
					translationY = (rawY - mMinRawY) + mQuickReturnHeight;
					System.out.println(translationY);
					if (translationY < 0) {
						translationY = 0;
						mMinRawY = rawY + mQuickReturnHeight;
					}

					if (rawY == 0) {
						mState = STATE_ONSCREEN;
						translationY = 0;
					}

					if (translationY > mQuickReturnHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					break;
				}

				/** this is used if the build is honeycomb or below **/
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
					mAnim = new TranslateAnimation(0, 0, translationY,
							translationY);
					mAnim.setFillAfter(true);
					mAnim.setDuration(0);
					mSendPost.startAnimation(mAnim);
				} else {
					mSendPost.setTranslationY(translationY);
				}

			}

		});
	}

	/**
	 * 上下拉刷新
	 */
	public void setRefresh() {

		if (mPullToRefreshListView != null) {
			mPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							refreshUI();

						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Fetches mCurrentPageNum, which the last successful parse advanced.
							mLoadingView.startLoadingView();
							getData();
							getPostCount();
						}
					});
		}
	}

	protected void refreshUI() {
		// Resets paging and empties the list before the request, so page 1 does not mix with older
		// pages.
		mCurrentPageNum = 1;
		mCommunityQAHomePageInfo.clear();
		mLoadingView.startLoadingView();
		getData();
		getPostCount();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with AppModule here and unregisters in onDestroy; handleMessage declines every
		// message by returning false.
		AppModule.instace().RegisterShell(this);
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		return false;
	}

	/**
	 * Sum of measured row heights, 0 until computeScrollY has run.
	 */
	public int getListHeight() {
		return mHeight;
	}

	// 计算滚动高度
	public void computeScrollY() {
		// Measures at most once, because the flag is never reset; the offsets cover only the rows
		// present at that time.
		if (!mScrollIsComputed) {
			mHeight = 0;
			mItemCount = mBaseAdapter.getCount();
			if (null == mItemOffsetY) {
				mItemOffsetY = new int[mItemCount];
			}

			for (int i = 0; i < mItemCount; ++i) {
				View view = mBaseAdapter.getView(i, null, mListView);
				// Mode 0 is UNSPECIFIED, so each row reports its natural height.
				view.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
						View.MeasureSpec.makeMeasureSpec(0, 0));
				// Rows of 100 and 80 px give offsets 0 and 100 and a total of 180.
				mItemOffsetY[i] = mHeight;
				mHeight += view.getMeasuredHeight();
				System.out.println(mHeight);
			}
			mScrollIsComputed = true;
		}
	}

	public boolean scrollYIsComputed() {
		return mScrollIsComputed;
	}

	/**
	 * Scroll offset is the first visible row's offset minus its top: row 1 at offset 100 with top
	 * -30 gives 130. It needs at least one child on screen.
	 */
	public int getComputedScrollY() {
		int pos = mListView.getFirstVisiblePosition();
		int nItemY = mListView.getChildAt(0).getTop();
		return mItemOffsetY[pos] - nItemY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppModule.instace().UnRegisterShell(this);
	}

}
