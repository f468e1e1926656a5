/*
 * Shows a full-screen popup with viewing statistics for one micro-lesson, split by class.
 * Construction first requests the current user's class list, and only on success are the views
 * bound and the class spinner filled. Choosing a class sends a statistics request for that lesson
 * and class. Each response fills three shared lists (understood, not understood, not watched),
 * which drive the headcount, the percentages, the progress bar and the student grid. Three tab
 * rows switch one shared grid adapter between those lists, and a sequence counter lets only the
 * newest request's response through.
 */
package com.iflytek.homework.common_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.comment.CommentShell;
import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv.StatisticsAdapter;
import com.iflytek.homework.model.McvListInfo;
import com.iflytek.homework.model.McvStatisticsStandInfo;
import com.iflytek.homework.model.McvUnLookStatisticsStandInfo;
import com.iflytek.homework.model.McvUnStatisticsStandInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class StatisticsPopupWindow extends PopupWindow implements
		View.OnClickListener {
	/**
	 * 上下文对象
	 */
	private Context mContext = null;
	/**
	 * 微课信息实例
	 */
	private McvListInfo mMcvListInfo = null;
	/**
	 * 不懂部分百分比
	 */
	private TextView mBdCount = null;
	/**
	 * 学生看懂百分比
	 */
	private TextView mKdCount = null;
	/**
	 * 点赞数
	 */
	private TextView mLike = null;
	/**
	 * 收藏数
	 */
	private TextView mStar = null;

	/**
	 * This list is replaced in initView, and mPos indexes it in the same order as the spinner
	 * entries.
	 */
	private List<ClassInfo> mClassInfos = new ArrayList<ClassInfo>();// 班级信息

	// 已知数据队列
	private List<McvStatisticsStandInfo> mStandInfo = new ArrayList<McvStatisticsStandInfo>();
	// 未知数据队列
	private List<McvUnStatisticsStandInfo> mUnStandIno = new ArrayList<McvUnStatisticsStandInfo>();
	// 未播放数据队列
	private List<McvUnLookStatisticsStandInfo> mUnLookStandIno = new ArrayList<McvUnLookStatisticsStandInfo>();
	/**
	 * progressbar进度条
	 */
	private ProgressBar mProgressBar = null;
	
	private LoadingView mLoadingView = null;
	/**
	 * 数据统计GridView
	 */
	private GridView mGridView = null;
	/**
	 * 数据统计Adapter
	 */
	private StatisticsAdapter mAdapter = null;

	private RelativeLayout mUnStudent_rly = null;

	private TextView mUnStudent_tv = null;

	private TextView mStudent_tv = null;

	private RelativeLayout mStudent_rly = null;

	private RelativeLayout mUnLookStudent_rly = null;

	private TextView mUnLookStudent_tv = null;

	private ImageView mBackground = null;

	private boolean mIsmymcv = false;// 判断是否是我的微课

	private TextView mSeecount = null;// 班级学生统计显示
	
	private Spinner mSpinner = null;

	/**
	 * Position of the selected spinner item, used as an index into mClassInfos for both the
	 * request and the headcount label.
	 */
	private int mPos = 0;

	/**
	 * Incremented before every statistics request and captured by its callback, so a callback
	 * whose number no longer matches belongs to an outdated class selection.
	 */
	private int mRequestSeq = 0;// 最近一次统计请求序号
	
	/**
	 * Root of the inflated layout; every view lookup goes through it, and the touch listener
	 * measures against it.
	 */
	private View mView;

	public StatisticsPopupWindow(Context context, McvListInfo item,
								 boolean ismymcv) {
		super(context);
		mContext = context;
		mMcvListInfo = item;
		mIsmymcv = ismymcv;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.mcvlist_statistics, null);
		this.setContentView(mView);

		// Match-parent size plus a fully transparent background make the popup cover the whole
		// window, and focusable lets it receive key and touch input.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

		// 点击弹窗内容区域上方时关闭
		mView.setOnTouchListener(new View.OnTouchListener() {

			// Any release above the top edge of the statistics panel closes the popup. Returning
			// true consumes every touch on the root view, including touches that do not close it.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mView.findViewById(R.id.statistics_lly).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// The class list must arrive before initView runs, because the spinner and every
		// statistics request are built from it.
		initClassList();
	}

	// 获取班级信息
	private void initClassList() {
		RequestParams params = new RequestParams(); // 请求参数
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactoryEx.getClassInfoListUrl(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// Views may not be touched after the hosting activity is destroyed, so
						// both callbacks return early in that case.
						if (mContext instanceof Activity) {
							Activity activity = (Activity) mContext;
							if (CommonUtils.isActivityDestroyed(activity)) {
								return;
							}
						}

						JSONParse.parseClassInfo(result, mClassInfos); // 解析
						// The parsed classes are saved through the DAO before initView runs, and
						// initView then reloads its class list from AssignmentInfo.
						ClassInfosDAO database = new ClassInfosDAO(null);
						database.insertAll(mClassInfos); // 保存

						initView();
					}

					@Override
					public void fail(String result) {
						if (mContext instanceof Activity) {
							Activity activity = (Activity) mContext;
							if (CommonUtils.isActivityDestroyed(activity)) {
								return;
							}
						}

						ToastUtil.showShort(mContext, "班级信息获取失败，请稍后再试");// 弹出报错信息
					}
				});
	}

	// 初始化视图
	private void initView() {
		// From here on, mPos and the spinner both refer to this list, not to the one parsed in the
		// callback.
		mClassInfos = AssignmentInfo.getInstance().getClasslist(mContext);
		TextView subject = (TextView) mView.findViewById(R.id.subject);
		TextView mcvtime = (TextView) mView.findViewById(R.id.mcv_time);
		TextView mcvtitle = (TextView) mView.findViewById(R.id.mcv_title);
		TextView createtime = (TextView) mView.findViewById(R.id.createtime);
		TextView playcount = (TextView) mView.findViewById(R.id.play_count);
		TextView isKnow = (TextView) mView.findViewById(R.id.IsKnow);
		TextView smatter = (TextView) mView.findViewById(R.id.smatter);
		RelativeLayout mcv_rly = (RelativeLayout) mView
				.findViewById(R.id.mcv_rly);
		TextView commentsCount = (TextView) mView
				.findViewById(R.id.commentscount);
		ImageView mcvcover = (ImageView) mView.findViewById(R.id.mcv_cover);

		mSeecount = (TextView) mView.findViewById(R.id.see_count);

		mLoadingView = (LoadingView) mView.findViewById(R.id.loadview);
		mLoadingView.loadView();
		mGridView = (GridView) mView.findViewById(R.id.id_grideview);

		mSpinner = (Spinner) mView.findViewById(R.id.Spinner_list);
		// 初始化Spinner
		initSpinner();
		
		mUnStudent_rly = (RelativeLayout) mView
				.findViewById(R.id.unstudent_rly);

		mStudent_rly = (RelativeLayout) mView.findViewById(R.id.student_rly);

		mUnLookStudent_rly = (RelativeLayout) mView
				.findViewById(R.id.unlookstudent_rly);

		mUnStudent_tv = (TextView) mView.findViewById(R.id.unstudent_tv);
		mStudent_tv = (TextView) mView.findViewById(R.id.student_tv);
		mUnLookStudent_tv = (TextView) mView.findViewById(R.id.unlookstudent_tv);

		mBdCount = (TextView) mView.findViewById(R.id.bd_count);
		mKdCount = (TextView) mView.findViewById(R.id.kd_count);

		mLike = (TextView) mView.findViewById(R.id.like);
		mStar = (TextView) mView.findViewById(R.id.star);

		mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		
		mBackground = (ImageView) mView.findViewById(R.id.background);

		// Alpha 100 on the 0 to 255 scale leaves the dim backdrop about 39% opaque.
		mBackground.getBackground().setAlpha(100);// 0~255透明度值


		subject.setText("" + mMcvListInfo.getmSubject().toString());
		mcvtime.setText("" + mMcvListInfo.getmMcvLength());
		mcvtitle.setText("" + mMcvListInfo.getChapter());
		mLike.setText("" + mMcvListInfo.getmPrisenum());
		mStar.setText("" + mMcvListInfo.getmCollectionnum());
		String longtime = mMcvListInfo.getmDate();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// getmDate must hold epoch milliseconds as digits. A non-numeric string makes parseLong
		// throw here, and the rest of the view setup never runs.
		long t = Long.parseLong(longtime); 
		String time = formatter.format(t);
		createtime.setText("" + time);
		playcount.setText("" + mMcvListInfo.getmPlayCount());
		isKnow.setText("" + mMcvListInfo.getStandcount());
		smatter.setText("" + mMcvListInfo.getUnderstandcount());
		commentsCount.setText("" + mMcvListInfo.getmComment());
		ImageLoader.getInstance().displayImage(mMcvListInfo.getThumbpath(), mcvcover,
				HomeworkApplication.getDisplayOption(), null);

		mUnStudent_rly.setOnClickListener(this);
		mStudent_rly.setOnClickListener(this);
		mUnLookStudent_rly.setOnClickListener(this);
		mBackground.setOnClickListener(this);
		mcv_rly.setOnClickListener(this);
		commentsCount.setOnClickListener(this);

		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// The lists are emptied before the new request, so a failed request leaves no data
				// from the previous class to be shown again.
				mPos = pos;
				mStandInfo.clear();
				mUnStandIno.clear();
				mUnLookStandIno.clear();
				httpRequest();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	private void httpRequest() {
		if (mLoadingView != null) {
			mLoadingView.startLoadingView();
		}
		RequestParams params = new RequestParams(); // 请求参数
		params.put("lessonid", String.valueOf(mMcvListInfo.getMcvID()));
		final int seq = ++mRequestSeq;
		// The index is valid only while mClassInfos still matches the spinner entries. An empty
		// class list means nothing can be selected, so no request is made.
		params.put("classid", mClassInfos.get(mPos).getClassId());
		String url = UrlFactoryEx.getStatistics();

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {

					public void success(String result) {
						if (mContext instanceof Activity) {
							Activity activity = (Activity) mContext;
							if (CommonUtils.isActivityDestroyed(activity)) {
								return;
							}
						}

						// Example: the user selects class A (seq 1) and then class B (seq 2). If
						// A's response arrives last, 1 does not equal 2, so it is dropped, and A's
						// data never enters the lists now showing B.
						if (seq != mRequestSeq) {
							return;
						}

						mLoadingView.stopLoadingView(); // 停止等待动画

						// Only a request code of 1 counts as success. Any other code leaves the
						// lists empty and shows a toast instead.
						if (CommonJsonParse.getRequestCode(result) == 1) { // 请求成功
							JSONParse.parseMcvStatistics(mStandInfo, mUnStandIno,
									mUnLookStandIno, result); // 解析
							httpRequestSuccess();

							// The tab labels come straight from the list sizes, so they agree with
							// the headcount computed in statisicsStudent.
							mUnStudent_tv.setText("不懂：" + mUnStandIno.size());
							mUnLookStudent_tv.setText("没看："
									+ mUnLookStandIno.size());
							mStudent_tv.setText("看懂：" + mStandInfo.size());

						} else {// 请求数据失败
							Toast.makeText(mContext, "数据请求失败，请稍候再试。",
									Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void fail(String result) {
						if (mContext instanceof Activity) {
							Activity activity = (Activity) mContext;
							if (CommonUtils.isActivityDestroyed(activity)) {
								return;
							}
						}

						mLoadingView.stopLoadingView(); // 停止等待动画

						Toast.makeText(mContext, "数据请求失败，请稍候再试。",
								Toast.LENGTH_SHORT).show();

					}

				});
	}

	// 网络请求成功之后
	private void httpRequestSuccess() {

		// 统计
		statisicsStudent();

		checkStudent();
	}

	/**
	 * Each check method highlights its own row in white, greys the other two, and hands its list
	 * to the grid adapter with a kind string.
	 */
	private void checkStudent() {

		mUnStudent_rly.setBackgroundColor(Color.parseColor("#e1e1e1"));
		mUnLookStudent_rly.setBackgroundColor(Color.parseColor("#e1e1e1"));
		mStudent_rly.setBackgroundColor(Color.parseColor("#ffffff"));

		// One adapter is created the first time any tab is shown and reused afterwards. Later
		// switches only swap its data and notify it, rather than resetting the grid's adapter.
		if (mAdapter != null) {
			mAdapter.setData(mStandInfo, "Student");
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new StatisticsAdapter(mContext);
			mAdapter.setData(mStandInfo, "Student");
			mGridView.setAdapter(mAdapter);
		}

	}

	private void checkUnStudent() {

		mUnStudent_rly.setBackgroundColor(Color.parseColor("#ffffff"));
		mStudent_rly.setBackgroundColor(Color.parseColor("#e1e1e1"));
		mUnLookStudent_rly.setBackgroundColor(Color.parseColor("#e1e1e1"));

		if (mAdapter != null) {
			mAdapter.setData(mUnStandIno, "UnStudent");
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new StatisticsAdapter(mContext);
			mAdapter.setData(mUnStandIno, "UnStudent");
			mGridView.setAdapter(mAdapter);
		}
	}

	private void checkUnLookStudent() {

		mUnLookStudent_rly.setBackgroundColor(Color.parseColor("#ffffff"));
		mUnStudent_rly.setBackgroundColor(Color.parseColor("#e1e1e1"));
		mStudent_rly.setBackgroundColor(Color.parseColor("#e1e1e1"));

		if (mAdapter != null) {
			mAdapter.setData(mUnLookStandIno, "UnLookStudent");
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new StatisticsAdapter(mContext);
			mAdapter.setData(mUnLookStandIno, "UnLookStudent");
			mGridView.setAdapter(mAdapter);
		}
	}

	private void statisicsStudent() {
		// The headcount adds up all three groups, students who never watched included.
		int mStandInfoClass = mStandInfo.size() + mUnStandIno.size()
				+ mUnLookStandIno.size();
		mSeecount.setText("" + "" + mClassInfos.get(mPos).getClassName()
				+ " 班级人数:" + mStandInfoClass + "人");
		double standcount = mStandInfo.size();
		double unstandcount = mUnStandIno.size();
		// With nobody in either answer group, the ratio would be 0/0 (NaN). This branch shows
		// fixed zero labels and swaps in a different progress drawable instead.
		if (standcount == 0 && unstandcount == 0) {
			mProgressBar.setBackgroundColor(Color.WHITE);
			mKdCount.setText("" + "0%" + "/0人");
			mBdCount.setText("" + "0%" + "/0人");

			Drawable draw = mView.getResources().getDrawable(
					R.drawable.progressbar_statis);
			draw.setBounds(mProgressBar.getProgressDrawable()
					.getBounds());
			mProgressBar.setProgressDrawable(draw);
			mProgressBar.setProgress(0);
		} else {
			DecimalFormat df = new DecimalFormat("######0.00");
			// Percentages leave out students who did not watch. Example: 3 understood, 1 not
			// understood and 2 unwatched gives a headcount of 6, labels of 75.00%/3.0人 and
			// 25.00%/1.0人, and progress 75. The counts print with ".0" because they are doubles.
			double standproportion = standcount / (standcount + unstandcount);
			double unstandproportion = unstandcount
					/ (standcount + unstandcount);
			mKdCount.setText("" + df.format(standproportion * 100) + "%" + "/"
					+ standcount + "人");
			mBdCount.setText("" + df.format(unstandproportion * 100) + "%"
					+ "/" + unstandcount + "人");

			Drawable draw = mView.getResources().getDrawable(
					R.drawable.progressbar_statistics);
			// The new drawable takes over the old one's bounds so the bar keeps its laid-out size
			// when the drawable is swapped.
			draw.setBounds(mProgressBar.getProgressDrawable()
					.getBounds());
			mProgressBar.setProgressDrawable(draw);
			// The cast truncates rather than rounds, so 2 understood out of 3 answers shows
			// progress 66, while the label reads 66.67%.
			mProgressBar.setProgress((int) (standproportion * 100));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.background:
				dismiss();
				break;
			case R.id.mcv_rly:
				// The lesson is played from its stored path, with its ID passed as a string. The
				// meaning of the false flag is not visible in this code.
				CommonUtils.startCoursewareBasePlayerActivity(mContext, false, mMcvListInfo.getmMcvPath(),
						String.valueOf(mMcvListInfo.getMcvID()));
				break;
			case R.id.commentscount :
				String lessonId = String.valueOf(mMcvListInfo.getMcvID());
				Intent intent = new Intent();
				// The comment screen receives the lesson ID and whether this is the user's own
				// lesson, taken from the constructor flag.
				intent.setClass(mContext, CommentShell.class);
				intent.putExtra(
						"lessonId", lessonId);
				intent.putExtra("ismy", mIsmymcv);
				mContext.startActivity(intent);

				break;
			// The three tab rows only change which already-loaded list the grid shows. None of
			// them sends a new request.
			case R.id.student_rly:

				checkStudent();
				break;
			case R.id.unstudent_rly:

				checkUnStudent();

				break;
			case R.id.unlookstudent_rly:

				checkUnLookStudent();

				break;
		}

	}

	private void initSpinner() {
		// Class names are added in list order, so a spinner position maps directly to the same
		// index in mClassInfos.
		List<String> data_list = new ArrayList<String>();

		for (int i = 0; i < mClassInfos.size(); i++) {
			data_list.add(mClassInfos.get(i).getClassName());
		}

		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(mContext,
				R.drawable.simple_spinner_item, data_list);
		// The closed spinner uses the app's own item layout, while the dropdown rows use the
		// platform's dialog item layout.
		arr_adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
		mSpinner.setAdapter(arr_adapter);
	}
}
