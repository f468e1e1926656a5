/*
 * Runs a teacher's homework-analysis screen: it loads per-class statistics for one homework, draws
 * two score-band pie charts and an expandable list of per-question results, and manages the
 * micro-lessons attached to questions. onCreateView calls initView, which reads the homework id
 * and title from the intent, wires the views and calls httpRequestWorkInfo. That request fills
 * QuestionList, picks the class at mCurrentPosition and posts message 1, so mHandler runs showView
 * and then getRequestQuiz. showView reloads the saved local lessons from McvDAO and starts the
 * student, class-lesson and teacher-lesson requests. New lessons enter mLocalRecords through
 * clickRecording or wrapMvcInfo, and sendLocalMcv uploads them, with progress reported back as
 * handler messages 20, 22 and 23.
 */
package com.iflytek.homework.checkhomework.analysis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.AnalysisRecordInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.asynhttp.DownloadRequest;
import com.iflytek.homework.R;
import com.iflytek.homework.analysis.AnalysisClassInfoDialog;
import com.iflytek.homework.analysis.AnalysisRecorderSelectDialog;
import com.iflytek.homework.analysis.AnalysisShowRecordGridViewDialog;
import com.iflytek.homework.analysis.PieChartView;
import com.iflytek.homework.checkhomework.rightwrongstulist.QuizStudentsListShell;
import com.iflytek.homework.checkhomework.rightwrongstulist.RightWrongStuListShell;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.common_ui.ConfirmDialog;
import com.iflytek.homework.common_ui.DownLoadScoreDialog;
import com.iflytek.homework.common_ui.NoScrollListview;
import com.iflytek.homework.dao.McvDAO;
import com.iflytek.homework.db.UserComDBHelper;
import com.iflytek.homework.director.Director;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisBigQuestionInfo;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.model.AnalysisSmallQuestionInfo;
import com.iflytek.homework.model.DownLoadScoreInfo;
import com.iflytek.homework.model.SimpleStudentInfo;
import com.iflytek.homework.upload.helpers.HomeworkAnalysisHelper;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.homework.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xclcharts.chart.PieData;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Screen controller built on BaseViewWrapper. Its layout comes from getLayoutId, and all view
 * lookups happen in initView, so every view field is null until onCreateView has run.
 */
public class HomeWorkAnalysisActor extends BaseViewWrapper {
	/**
	 * Titles of the three acceptor options built by setAcceptorDatas. clickRecording and
	 * wrapMvcInfo write the same literals into a record's student names when it targets all
	 * students or the wrong students.
	 */
	public static final String AllSTU = "全体同学";
	public static final String WrongSTU = "错误同学";
	private static final String SpecialSTU = "指定学生";

	/**
	 * Homework title from the intent extra "worktitle". It is used only to name downloaded score
	 * files and their database entries.
	 */
	private String mCurrentTitle;
	/**
	 * Path of the most recent score download. Each clickDownLoad call overwrites it, so the
	 * download callback works from a final copy instead.
	 */
	private String mCurrSavePath;
	private DownLoadScoreDialog mDownLoadScoreDialog;
	private TextView mCurrenttype;
	private TextView mCurrenttypesCale;
	private ConfirmDialog mConfirmDialog = null;
	// 本地微课记录
	private List<AnalysisRecordInfo> mLocalRecords = new ArrayList<AnalysisRecordInfo>();
	// 云端微课记录
	private List<McvInfo> mNetworkRecordInfos = new ArrayList<McvInfo>();
	// 学生信息
	private List<SimpleStudentInfo> mStuInfos = new ArrayList<SimpleStudentInfo>();
	// 饼状图数据
	private LinkedList<PieData> chartData = new LinkedList<PieData>();
	/**
	 * Slices of the objective-score pie chart, rebuilt by chartObjDataSet. A band whose share is
	 * zero is left out, and an empty list makes showView hide that chart.
	 */
	private LinkedList<PieData> objchartData = new LinkedList<PieData>();
	// 是否第一次加载
	public boolean isLoaded = false;
	// 添加微课按钮
	private Button mAddRecordBtn = null;

	/**
	 * Popup for choosing questions, acceptors and a source before a lesson is recorded.
	 * clickRecording builds it again and re-registers its listener on each click.
	 */
	private AnalysisRecorderSelectDialog mAddRecordDialog = null;
	private ExpandableListView mAnaylsisList = null;
	/**
	 * Class-picker popup filled from QuestionList. Its OnChange callback switches the class shown.
	 */
	private AnalysisClassInfoDialog mClassSelectDialog = null;
	// 微课所要发送的主体
	private List<AcceptorInfo> mAcceptorlist = new ArrayList<AcceptorInfo>();
	// 当前题组小题数据
	private List<AnalysisBigQuestionInfo> mCurrentBigQuestionlist = null;
	// 当前作业统计等数据
	private AnalysisInfo mCurrentWorkInfo = null;
	private TextView mDialogTitle = null;
	private LoadingView mLoadingView = null;
	private LinearLayout mPicLly = null;
	private LinearLayout mObjPicLly = null;
	private ProgressDialog mSaveDialog = null;
	private ImageView mTitle_triangle_img = null;
	// 班级选择列表
	private List<AnalysisInfo> QuestionList = new ArrayList<AnalysisInfo>();
	/**
	 * Index into QuestionList of the class on screen. It is kept across reloads, so
	 * httpRequestWorkInfo reselects the same class after an upload. It must still lie inside the
	 * reloaded list.
	 */
	private int mCurrentPosition = 0;

	/**
	 * 当前作业ID
	 */
	private String mCurHomeworkId;

	private Button mChangeStateBtn = null;
	/**
	 * Tag stored on the header button while the analysis view is shown. Both initHead and
	 * showAnaylis set it.
	 */
	private static final String ANALYSIS_STATE = "analysis";

	/**
	 * True while the list shows correct counts and accuracy, false while it shows quiz counts and
	 * quiz rate. getChildView and the child-click listener both branch on it, so after changing it
	 * the list adapter must be notified.
	 */
	private boolean IsAccuracy = true;
	/**
	 * True while the lesson panel replaces the analysis panel. clickBack reads it to decide
	 * between returning to the analysis and closing the screen.
	 */
	private boolean isShowMcv = false;
	private TextView mClassNameTxt;
	private TextView mTotalStuCountTxt;
	private TextView mSubmitStuCountTxt;
	private TextView mFullScoreTxt;
	private TextView mAvgScoreTxt;
	private TextView mAccuracy;
	private TextView mExplain;
	private MyExpandableListViewAdapter mExpandableListViewAdapter;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object. Messages
	 * posted from request callbacks are therefore handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted whenever the current class changes, both after the statistics load and after
			// a pick in the class popup. The whole screen is rebuilt first, and then the quiz
			// request runs; that request stops the loading view.
			case 1:
				showView();
				getRequestQuiz();
				break;
			// Upload completed. The pending list is emptied and its block hidden, then the
			// statistics and the class lesson list are fetched again. showView later refills
			// mLocalRecords from the database for the class.
			case 20:
				dismissDialog();
				ToastUtil.showShort(getContext(), "上传微课成功！");
				mLocalRecords.clear();
				if (mLocalAdapter != null) {
					mLocalAdapter.notifyDataSetChanged();
				}
				mUnUpload_Lly.setVisibility(View.GONE);
				httpRequestWorkInfo();
				httpGetNetworkMvcList();
				break;
			// Code 22 shows the progress dialog, or changes its text if it is already showing.
			// Code 23 closes it and shows its text as a toast. Both call toString on msg.obj, so
			// the sender must attach an object.
			case 22:
				showDialog(msg.obj.toString());
				break;
			case 23:
				dismissDialog();
				ToastUtil.showShort(getContext(), msg.obj.toString());
				break;

			}
		}

	};
	/**
	 * 当前正在录制的微课
	 */
	private AnalysisRecordInfo mCurrentRecordInfo = null;
	private McvDAO mMcvDao = null;
	private MyAirAdapter mAirAdapter = null;
	private MyLocalAdapter mLocalAdapter = null;
	private NoScrollListview mMcvListView = null;
	private NoScrollListview mNewMcvListView = null;

	private LinearLayout mUnUpload_Lly = null;
	private Button newsendBtn;
	private HomeworkAnalysisHelper mUploadHelper;

	/**
	 * Builds the two popups with the application context and the confirm dialog with the given
	 * context. No views exist yet; they are looked up later in initView.
	 */
	public HomeWorkAnalysisActor(Context context, int resId) {
		super(context, resId);
		mClassSelectDialog = new AnalysisClassInfoDialog(NetworkUtils.getApplicationContext());
		mAddRecordDialog = new AnalysisRecorderSelectDialog(NetworkUtils.getApplicationContext(), this, mStuInfos);
		mConfirmDialog = new ConfirmDialog(context);
	}

	/**
	 * Appends without any duplicate check. The same list is otherwise filled by
	 * JSONParse.setAirMcvInfos and shown by MyAirAdapter.
	 */
	public void addNetworkRecordInfo(McvInfo airinfo) {
		mNetworkRecordInfos.add(airinfo);
	}

	/**
	 * Rebuilds the acceptor options in a fixed order: all students, wrong students, then specified
	 * students. The list is cleared first, so repeated calls never duplicate entries.
	 * clickRecording passes this list to the record popup.
	 */
	private void setAcceptorDatas() {
		mAcceptorlist.clear();
		AcceptorInfo allStu = new AcceptorInfo();
		allStu.setType(AcceptorInfo.AcceptType.ALL_STU);
		allStu.setTitle(AllSTU);

		AcceptorInfo wrongStu = new AcceptorInfo();
		wrongStu.setType(AcceptorInfo.AcceptType.WRONG_STU);
		wrongStu.setTitle(WrongSTU);

		AcceptorInfo speciStu = new AcceptorInfo();
		speciStu.setType(AcceptorInfo.AcceptType.SPECIFIED);
		speciStu.setTitle(SpecialSTU);

		mAcceptorlist.add(allStu);
		mAcceptorlist.add(wrongStu);
		mAcceptorlist.add(speciStu);
	}

	/**
	 * Turns the four score bands of the current class into pie slices. Each band's percentage is
	 * used both as the slice size and as its label text. A band with a zero share is skipped, so a
	 * class with no submissions yields an empty list. For example, bands of 10, 40, 30 and 20
	 * percent give four slices. The full-score label shows only the band's high bound, and the
	 * failing label shows its high bound as "below". mCurrentWorkInfo and all four bands must be
	 * non-null.
	 */
	private void chartDataSet() {
		chartData.clear();
		AnalysisInfo.Classes full = mCurrentWorkInfo.getFullRate();
		AnalysisInfo.Classes good = mCurrentWorkInfo.getGoodRate();
		AnalysisInfo.Classes pass = mCurrentWorkInfo.getPassRate();
		AnalysisInfo.Classes unpass = mCurrentWorkInfo.getUnPassRate();
		if (full.getPer() != 0) {
			chartData.add(new PieData("满分(" + full.getHigh() + "分)", full.getPer() + "%", full.getPer(), Color.parseColor("#29BAE9")));
		}
		if (good.getPer() != 0) {
			chartData
					.add(new PieData("优秀(" + good.getLow() + "~" + good.getHigh() + "分)", good.getPer() + "%", good.getPer(), Color.parseColor("#FBC73D")));
		}
		if (pass.getPer() != 0) {
			chartData.add(new PieData("及格(" + pass.getLow() + "~" + pass.getHigh() + "分)", pass.getPer() + "%", pass.getPer(), Color.parseColor("#0DAC50")));
		}
		if (unpass.getPer() != 0) {
			chartData.add(new PieData("不及格(" + unpass.getHigh() + "分以下)", unpass.getPer() + "%", unpass.getPer(), Color.parseColor("#EF6524")));
		}
	}

	/**
	 * Same construction as chartDataSet but over the objective-score bands. It uses the same
	 * colours, so both charts read with one legend.
	 */
	private void chartObjDataSet() {
		objchartData.clear();
		AnalysisInfo.Classes full = mCurrentWorkInfo.getObjFullRate();
		AnalysisInfo.Classes good = mCurrentWorkInfo.getObjGoodRate();
		AnalysisInfo.Classes pass = mCurrentWorkInfo.getObjPassRate();
		AnalysisInfo.Classes unpass = mCurrentWorkInfo.getObjUnPassRate();
		if (full.getPer() != 0) {
			objchartData.add(new PieData("满分(" + full.getHigh() + "分)", full.getPer() + "%", full.getPer(), Color.parseColor("#29BAE9")));
		}
		if (good.getPer() != 0) {
			objchartData.add(new PieData("优秀(" + good.getLow() + "~" + good.getHigh() + "分)", good.getPer() + "%", good.getPer(), Color.parseColor("#FBC73D")));
		}
		if (pass.getPer() != 0) {
			objchartData
					.add(new PieData("及格(" + pass.getLow() + "~" + pass.getHigh() + "分)", pass.getPer() + "%", pass.getPer(), Color.parseColor("#0DAC50")));
		}
		if (unpass.getPer() != 0) {
			objchartData
					.add(new PieData("不及格(" + unpass.getHigh() + "分以下)", unpass.getPer() + "%", unpass.getPer(), Color.parseColor("#EF6524")));
		}
	}

	/**
	 * 点击录音(说明)
	 */
	private void clickRecording()

	{

		// The popup is anchored to the add button and fed the current class's question groups and
		// the acceptor options. The listener is replaced on every click, so only the latest
		// registration fires.
		mAddRecordDialog.createPopWindow(mAddRecordBtn, mCurrentBigQuestionlist, mAcceptorlist);
		mAddRecordDialog.setOnRecorderListener(new AnalysisRecorderSelectDialog.OnRecorderListener() {

			@Override
			public void startRecording(String name, List<AnalysisBigQuestionInfo> bigs, List<AnalysisSmallQuestionInfo> smalls, String gradeId,
					String gradename, String ispublish, String tags) {
				// Every recording attempt gets a fresh random id, which becomes the database key.
				// saveRecordInfo then fills in the title, the acceptor, the class, the homework
				// and the chosen questions.
				mCurrentRecordInfo = new AnalysisRecordInfo();
				mCurrentRecordInfo.setId(UUID.randomUUID().toString());
				saveRecordInfo(name, bigs, smalls, gradeId, gradename, ispublish, tags);
				// Choosing an existing lesson: for each entry in the teacher's lesson list that is
				// marked selected, the same mCurrentRecordInfo is filled from that entry and
				// appended to the pending list.
				if (!GlobalVariables.isLoaclMcv) {
					for (McvInfo airinfo : Director.getTeacherAllMcvList()) {
						if (airinfo.getSelected()) {
							mCurrentRecordInfo.setPath(airinfo.getUrl());
							mCurrentRecordInfo.setLessonId(airinfo.getLessonId());
							mCurrentRecordInfo.setPhoto(airinfo.getPhoto());
							// Writes the record's question titles back onto the chosen lesson
							// entry.
							airinfo.SetNum(mCurrentRecordInfo.getMainTitles());
							switch (mCurrentRecordInfo.getAcceptType()) {
							case WRONG_STU:
								mCurrentRecordInfo.setStuNames("错误同学");
								break;
							case ALL_STU:
								mCurrentRecordInfo.setStuNames("全体同学");
								break;
							case SPECIFIED:
								mCurrentRecordInfo.setStuNames(mCurrentRecordInfo.getStuNames());
								break;
							}
							// Air marks the record as pointing to an online lesson. MyLocalAdapter
							// then loads its photo by URL and plays it in "Air" mode.
							mCurrentRecordInfo.setRecordType(AnalysisRecordInfo.RecordType.Air);
							mCurrentRecordInfo.setSourceType(airinfo.getSourceType());
							mLocalRecords.add(mCurrentRecordInfo);
							mUnUpload_Lly.setVisibility(View.VISIBLE);
							if (mLocalAdapter != null) {
								mLocalAdapter.notifyDataSetChanged();
							}
						}
					}
					// The record is saved once after the loop, whether or not any entry was
					// selected.
					mMcvDao.insert(mCurrentRecordInfo);
				} else {
					mCurrentRecordInfo.setGradeid(gradeId);
					mCurrentRecordInfo.setGradeName(gradename);
					mCurrentRecordInfo.setIsPublish(ispublish);
					mCurrentRecordInfo.setTags(tags);
					startRecord();
				}
			}

			@Override
			public void selectPlayPathComplete() {
			}

			@Override
			public void dismiss() {
			}

		});
		// The add button toggles the popup, closing it if it is open.
		if (mAddRecordDialog.isShowing()) {
			mAddRecordDialog.dismiss();
		} else {
			mAddRecordDialog.showPopWindow();
		}

	}

	/**
	 * 点击班级信息展示
	 */
	private void clickShowQuesDialog() {
		// Does nothing until the statistics have loaded at least one class.
		if (QuestionList.size() != 0) {
			mClassSelectDialog.createDialog(QuestionList, mClassNameTxt);
			mClassSelectDialog.setOnShowRecordQuesInfoListener(new AnalysisClassInfoDialog.OnClassChangeListenner() {

				@Override
				public void OnDismiss() {

					// The arrow rotates from 180 to 360 degrees when the popup closes and from 0
					// to 180 degrees when it opens, so its angle tracks the popup state.
					Animation mIndicatorAnim = AnimationUtils.getInstance().showRotateAnimation(180, 360);
					mTitle_triangle_img.startAnimation(mIndicatorAnim);
				}

				@Override
				public void OnChange(int position) {

					// Switching class updates the position, the statistics and the question groups
					// together, and then posts message 1 to rebuild the charts, the lists and the
					// lesson data for that class.
					mCurrentPosition = position;
					mCurrentWorkInfo = QuestionList.get(position);
					mCurrentBigQuestionlist = mCurrentWorkInfo.getBigQuestionInfos();
					mHandler.sendEmptyMessage(1);
				}

			});
			if (mClassSelectDialog.isShowing()) {
				mClassSelectDialog.dismiss();
				Animation mIndicatorAnim = AnimationUtils.getInstance().showRotateAnimation(180, 360);
				mTitle_triangle_img.startAnimation(mIndicatorAnim);
			} else {
				mClassSelectDialog.showPopWindow();
				Animation mIndicatorAnim = AnimationUtils.getInstance().showRotateAnimation(0, 180);
				mTitle_triangle_img.startAnimation(mIndicatorAnim);
			}
		}
	}

	/**
	 * mSaveDialog is created in initView, so the upload messages that reach this method must not
	 * arrive before initView has run.
	 */
	private void dismissDialog() {
		if (mSaveDialog.isShowing())
			mSaveDialog.dismiss();
	}

	/**
	 * 点击问题所在统计，跳转到详细信息显示
	 */
	private void getStudentListByQue(String type, String resid, View v) {

		RequestParams p = new RequestParams();
		p.put("type", type);
		p.put("classid", mCurrentWorkInfo.getClassId());
		p.put("resid", resid);
		Intent intent = new Intent(getContext(), RightWrongStuListShell.class);
		intent.putExtra("param", p);
		startActivity(intent);
	}

	/**
	 * Loads the students of the current class who handed in this homework. The record popup and
	 * saveRecordInfo read their selection flags.
	 */
	private void getWorikCommitedStulist() {
		RequestParams param = new RequestParams();
		param.put("workid", mCurHomeworkId);
		param.put("classid", mCurrentWorkInfo.getClassId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getStudentByWorkClass(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				// The old list is cleared before parsing. A JSONException part-way through
				// therefore leaves only the students parsed so far. A failed request leaves the
				// previous list as it was.
				mStuInfos.clear();

				JSONTokener tokenner = new JSONTokener(result);
				try {
					// The response is expected to be a top-level JSON array of objects with
					// "stuid", "stuname" and "photo". optString yields an empty string for a
					// missing key.
					JSONArray stuArray = (JSONArray) tokenner.nextValue();
					for (int i = 0; i < stuArray.length(); i++) {
						JSONObject stuObj = stuArray.optJSONObject(i);
						String stuid = stuObj.optString("stuid");
						String stuname = stuObj.optString("stuname");
						String photo = stuObj.optString("photo");

						SimpleStudentInfo info = new SimpleStudentInfo();
						info.setPhoto(photo);
						info.setStuid(stuid);
						info.setStuname(stuname);
						mStuInfos.add(info);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String result) {

			}
		});
	}

	/**
	 * Code 274 carries the recorder's JSON result. It is processed only when the current activity
	 * is HomeWorkAnalysisShell; otherwise it is ignored. The method returns false for every code.
	 */
	public boolean handleMessage(Context context, int what, Object obj) {
		switch (what) {
		case 274:
			if (GlobalVariables.mCurrentActivity != null
					& GlobalVariables.mCurrentActivity instanceof HomeWorkAnalysisShell) {
				wrapMvcInfo(obj.toString());
			}
			break;
		}
		return false;
	}

	/**
	 * 获取老师所有网络微课列表
	 */
	public void httpTeacherAllNetworkMvcList(final AnalysisShowRecordGridViewDialog.GridViewRefreshSuccess refreshListenner, String lessonid) {
		// Fills the teacher's full lesson list held by Director, which clickRecording scans for
		// selected entries. Offline, it shows a toast and returns before any request. The optional
		// callback runs only after a successful parse.
		if (!GlobalVariables.getNetWorkStatu()) {
			ToastUtil.showShort(NetworkUtils.getApplicationContext(), "网络连接不可用,请连接网络!");
			return;
		}

		try {
			String url = UrlFactoryEx.getMicLessonlist();
			RequestParams params = new RequestParams();
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("lessonid", lessonid);
			params.put("workid", mCurHomeworkId);

			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

				@Override
				public void fail(String result) {
					Log.i("", "");
					ToastUtil.showShort(NetworkUtils.getApplicationContext(), "网络微课列表获取失败！");
				}

				@Override
				public void success(String result) {
					JSONParse.setTeacherAllRecord(Director.getTeacherAllMcvList(), result);
					if (refreshListenner != null) {
						refreshListenner.success();
					}
				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * 获取网络微课列表
	 */
	private void httpGetNetworkMvcList() {
		// Loads the lessons already linked to the current class and homework. The adapter is
		// created on the first success and bound to mNetworkRecordInfos itself, so later successes
		// only need a notify. Offline, it shows a toast and returns.
		if (!GlobalVariables.getNetWorkStatu()) {
			ToastUtil.showShort(NetworkUtils.getApplicationContext(), "网络连接不可用,请连接网络!");
			return;
		}

		try {
			String url = UrlFactoryEx.getAllLessonsUrl();
			RequestParams params = new RequestParams();
			params.put("classid", mCurrentWorkInfo.getClassId());
			params.put("workid", mCurHomeworkId);

			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

				@Override
				public void fail(String result) {

					ToastUtil.showShort(NetworkUtils.getApplicationContext(), "网络微课列表获取失败！");
				}

				@Override
				public void success(String result) {
					JSONParse.setAirMcvInfos(mNetworkRecordInfos, result);

					if (mAirAdapter == null) {
						mAirAdapter = new MyAirAdapter();
						mAirAdapter.setList(mNetworkRecordInfos);
						mMcvListView.setAdapter(mAirAdapter);

					} else {
						mAirAdapter.notifyDataSetChanged();
					}
				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * In the lesson panel, Back returns to the analysis panel; otherwise it finishes the hosting
	 * activity, so the context must be an Activity. Returning true marks the event as handled.
	 */
	public boolean clickBack() {
		if (isShowMcv) {
			showAnaylis();
		} else {
			((Activity) getContext()).finish();
		}

		return true;
	}

	/**
	 * 获取作业信息
	 */
	private void httpRequestWorkInfo() {
		// The pending list is cleared before anything else, and the loading view is started. The
		// loading view stops only when offline, on failure, or in getRequestQuiz, so an empty
		// successful response leaves it running.
		mLocalRecords.clear();
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		if (!GlobalVariables.getNetWorkStatu()) {
			ToastUtil.showShort(NetworkUtils.getApplicationContext(), "网络连接不可用,请连接网络!");
			mLoadingView.stopLoadingView();
			return;
		}

		try {
			String url = UrlFactoryEx.getAnalysisUrl();
			RequestParams params = new RequestParams();
			params.put("workid", mCurHomeworkId);

			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

				@Override
				public void fail(String result) {
					mLoadingView.stopLoadingView();
					ToastUtil.showShort(NetworkUtils.getApplicationContext(), "作业统计获取失败，请重试！");
					// A failed statistics request leaves the screen through clickBack: the lesson
					// panel falls back to the analysis panel, and otherwise the activity closes.
					clickBack();
				}

				@Override
				public void success(String result) {
					QuestionList.clear();
					// QuestionList is replaced in place. The class popup and the chart code read
					// this same list object.
					JSONParse.setQuestionInfos(result, QuestionList);
					if (QuestionList.size() > 0) {
						mCurrentWorkInfo = QuestionList.get(mCurrentPosition);
						cacheImage();
						mCurrentBigQuestionlist = mCurrentWorkInfo.getBigQuestionInfos();
						mHandler.sendEmptyMessage(1);
					}

				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * 图片缓存，目前不做任何处理
	 */
	private void cacheImage() {
		if (mCurrentWorkInfo != null) {
			if (mCurrentWorkInfo.getPics() != null) {
				if (mCurrentWorkInfo.getPics().size() == 0) {
				}
			}
		}
	}

	private void initHead() {
		// The header button starts in the analysis state. Tapping it, as R.id.finish, opens the
		// lesson panel through showMcv.
		TextView title = (TextView) findViewById(R.id.center_title);
		mChangeStateBtn = (Button) findViewById(R.id.finish);
		title.setText("作业分析");
		mChangeStateBtn.setText(R.string.mvc);
		mChangeStateBtn.setTag(ANALYSIS_STATE);
		mChangeStateBtn.setTextColor(Color.WHITE);
		mChangeStateBtn.setOnClickListener(this);
	}

	/**
	 * An id of 0 opens the player in "Local" mode and any other id opens it in "Air" mode. A null
	 * or empty URL shows a toast and returns.
	 */
	private void clickPlaying(int id, McvInfo info) {
		String path = info.getUrl();
		if (path == null || StringUtils.isEmpty(path)) {
			ToastUtil.showShort(NetworkUtils.getApplicationContext(), "找不到该文件");
			return;
		}
		if (id == 0) {
			CommonUtilsEx.startCoursewarePlayerActivity(getContext(), info.getSourceType(), "Local", path);
		} else {
			CommonUtilsEx.startCoursewarePlayerActivity(getContext(), info.getSourceType(), "Air", path);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then the view id selects the action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fh:
			clickBack();
			break;

		case R.id.finish:
			showMcv();
			break;
		case R.id.show_classname_tv:
			clickShowQuesDialog();
			break;
		case R.id.download:
			clickDownLoad(false);
			break;
		case R.id.alldownload:
			clickDownLoad(true);
			break;
		case R.id.checkreport:
			// A new score-report dialog is built on every click.
			mDownLoadScoreDialog = new DownLoadScoreDialog(getContext());
			mDownLoadScoreDialog.createDialog().show();
			break;
		case R.id.accuracy:
			checkAccuracy();
			break;
		case R.id.explain:
			checkExplain();
			break;
		case R.id.sendnew_mvc:
			// A fresh confirm listener is set on each click. Only a confirmed dialog starts the
			// upload.
			mConfirmDialog.createDialog("是否确认发送微课?", null, null, null).show();
			mConfirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

				@Override
				public void onSureClick() {
					sendLocalMcv();
				}

				@Override
				public void onCancelClick() {

				}
			});

			break;
		case R.id.add_mvc:
			clickRecording();
			break;
		}

	}

	/**
	 * 点击了班级，或全体下载分数
	 * 
	 * @param isAlldownload
	 */
	private void clickDownLoad(final boolean isAlldownload) {
		// The per-class download needs a current class and sends its classid. The whole-homework
		// download sends only workid. Save paths are the temp path, then the workid folder, then
		// the file name. With workid "w1", title "Unit3" and class "Class2", a class download
		// writes "w1/Unit3-Class2.xls" and the full download writes "w1/Unit3.xls" under the temp
		// path.
		RequestParams params = new RequestParams();
		params.put("workid", mCurHomeworkId);
		if (!isAlldownload) {
			if (mCurrentWorkInfo == null) {
				return;
			}
			params.put("classid", mCurrentWorkInfo.getClassId());
			mCurrSavePath = GlobalVariables.getTempPath() + mCurHomeworkId + "/" + mCurrentTitle + "-" + mCurrentWorkInfo.getClassName() + ".xls";

		} else {
			mCurrSavePath = GlobalVariables.getTempPath() + mCurHomeworkId + "/" + mCurrentTitle + ".xls";
		}

		DownloadRequest request = new DownloadRequest(UrlFactoryEx.getDownLoadScore(), params, new String[] { "xls" }, getContext());
		request.setPath(mCurrSavePath);
		// Range download is enabled. The dialog's range of 0 to 100 is fed directly by onProcess
		// positions.
		request.setRangeDownload(true);
		final String savePath = mCurrSavePath;
		final ProgressDialog progressDialog = new ProgressDialog(getContext());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
		request.HttpDownLoad(new DownloadRequest.IDownloadCallback() {

			@Override
			public void setDownloadState(boolean value) {

			}

			@Override
			public void onSuccess() {

				// The entry's class id and name come from the class selected when the download
				// finishes, even for the whole-homework file.
				DownLoadScoreInfo info = new DownLoadScoreInfo();
				info.setClassid(mCurrentWorkInfo.getClassId());
				info.setClassName(mCurrentWorkInfo.getClassName());
				info.setCreationTime(System.currentTimeMillis());
				if (!isAlldownload) {
					info.setFilename(mCurrentTitle + "-" + mCurrentWorkInfo.getClassName());
				} else {
					info.setFilename(mCurrentTitle);
				}
				info.setFilepath(savePath);
				info.setHwid(mCurHomeworkId);
				// onSuccess uses the path this download started with. An entry is inserted only
				// if none exists for that path, so downloading the same file again adds no
				// second row.
				if (UserComDBHelper.findDownLoadScore(savePath) == null) {
					UserComDBHelper.insertDownLoadScore(info);
				}

				progressDialog.dismiss();
				ToastUtil.showShort(getContext(), "下载成功");
			}

			@Override
			public void onProcess(int position) {
				progressDialog.setProgress(position);
			}

			@Override
			public void onFailure(int code, String error) {
				progressDialog.dismiss();
				ToastUtil.showShort(getContext(), error);
			}

			@Override
			public boolean cancelDownLoad() {
				return false;
			}
		});

	}

	/**
	 * Has an effect only in accuracy mode. It swaps the tab colours and the column headers to the
	 * quiz wording, then notifies the list so getChildView recomputes each row with quiz counts.
	 */
	private void checkExplain() {
		if (IsAccuracy) {
			mAccuracy.setBackgroundColor(Color.parseColor("#e1e1e1"));
			mExplain.setBackgroundColor(Color.parseColor("#ffffff"));
			mAccuracy.setTextColor(Color.parseColor("#404040"));
			mExplain.setTextColor(Color.parseColor("#33bfda"));
			mCurrenttype.setText("提问人数");
			mCurrenttypesCale.setText("提问率");
			IsAccuracy = false;
			if (mExpandableListViewAdapter != null) {
				mExpandableListViewAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Merges quiz counts into the already parsed QuestionList. Both of its callbacks stop the
	 * loading view started by httpRequestWorkInfo.
	 */
	private void getRequestQuiz() {

		String url = UrlFactoryEx.getHomeWorkQuiz();
		RequestParams params = new RequestParams();
		params.put("workid", mCurHomeworkId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {

				JSONParse.parseQuiz(result, QuestionList);
				mLoadingView.stopLoadingView();
			}

			@Override
			public void fail(String result) {
				mLoadingView.stopLoadingView();
				ToastUtil.showShort(getContext(), "数据请求失败,请重试!");
			}
		});

	}

	/**
	 * Mirror of checkExplain. It has an effect only in quiz mode and restores the colours and
	 * headers of accuracy mode.
	 */
	private void checkAccuracy() {
		if (!IsAccuracy) {
			mAccuracy.setBackgroundColor(Color.parseColor("#ffffff"));
			mExplain.setBackgroundColor(Color.parseColor("#e1e1e1"));
			mAccuracy.setTextColor(Color.parseColor("#33bfda"));
			mExplain.setTextColor(Color.parseColor("#404040"));
			mCurrenttype.setText("正确人数");
			mCurrenttypesCale.setText("正确率");
			IsAccuracy = true;
			if (mExpandableListViewAdapter != null) {
				mExpandableListViewAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Hides the analysis panel and the header button, and shows the lesson panel. The flag tells
	 * clickBack to come back here.
	 */
	private void showMcv() {
		mChangeStateBtn.setVisibility(View.GONE);
		findViewById(R.id.top_ll).setVisibility(View.GONE);
		findViewById(R.id.bottom_ll).setVisibility(View.VISIBLE);
		isShowMcv = true;
	}

	/**
	 * Restores the analysis panel and resets the header button's text and tag to the analysis
	 * state.
	 */
	private void showAnaylis() {
		mChangeStateBtn.setVisibility(View.VISIBLE);
		mChangeStateBtn.setText(R.string.mvc);
		mChangeStateBtn.setTag(ANALYSIS_STATE);
		findViewById(R.id.top_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.bottom_ll).setVisibility(View.GONE);
		isShowMcv = false;
	}

	private void sendLocalMcv() {
		// With nothing pending, it shows a toast and uploads nothing. The helper is created on the
		// first send with the handler, the pending list and the DAO, and is reused for later
		// sends.
		if (mLocalRecords.size() == 0) {
			ToastUtil.showShort(getContext(), "没有新微课上传!");
		} else {
			if (mUploadHelper == null) {
				mUploadHelper = new HomeworkAnalysisHelper(mHandler, mLocalRecords, mMcvDao);
			}
			mUploadHelper.startUpload();
		}

	}

	/**
	 * Fills mCurrentRecordInfo from the popup's choices. The current acceptor in GlobalVariables
	 * must be set, because initView clears it to null.
	 */
	private void saveRecordInfo(String name, List<AnalysisBigQuestionInfo> bigs, List<AnalysisSmallQuestionInfo> smalls, String gradeId, String gradename,
			String ispublish, String tags) {
		mCurrentRecordInfo.setTitle(name);
		mCurrentRecordInfo.setUserId(GlobalVariables.getCurrentUserInfo().getUserId());
		mCurrentRecordInfo.setAcceptType(GlobalVariables.getCurrentAcceptorInfo().getType());
		switch (GlobalVariables.getCurrentAcceptorInfo().getType()) {
		case WRONG_STU:
		// WRONG_STU and default share this block, so every acceptor type goes through it.
		default: {

			mCurrentRecordInfo.setClassId(mCurrentWorkInfo.getClassId());
			mCurrentRecordInfo.setWorkId(mCurHomeworkId);

			mCurrentRecordInfo.setTitle(name);

			// Each big question adds {"id": mainId, "type": "0"} to the record and appends its
			// number. Each small question later adds {"type": "1", "id": optionId} and appends
			// "bigNum-smallNum". Big numbers 1 and 2 plus small question 2 of group 3 give
			// "1,2,3-2" once the trailing comma is cut off.
			StringBuffer nums = new StringBuffer();
			for (AnalysisBigQuestionInfo biginfo : bigs) {
				JSONObject idObj = new JSONObject();
				try {
					idObj.put("id", biginfo.getMainId());
					idObj.put("type", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mCurrentRecordInfo.putMainId(idObj);
				nums.append(biginfo.getNum()).append(",");
			}
			StringBuffer stuBf = new StringBuffer();
			StringBuffer stunameBf = new StringBuffer();
			// Only students marked selected are joined, ids and names each separated by commas.
			// For example, "s1,s2," becomes "s1,s2". With no student selected, the record's ids
			// and names are left as they were.
			for (SimpleStudentInfo stuinfo : mStuInfos) {
				if (stuinfo.getSelected()) {

					stuBf.append(stuinfo.getStuid()).append(",");
					stunameBf.append(stuinfo.getStuname()).append(",");

				}
			}
			if (stuBf.length() > 1) {
				mCurrentRecordInfo.setStuIds(stuBf.toString().substring(0, stuBf.toString().length() - 1));
			}
			if (stunameBf.length() > 1) {
				mCurrentRecordInfo.setStuNames(stunameBf.toString().substring(0, stunameBf.toString().length() - 1));
			}

			for (AnalysisSmallQuestionInfo smallinfo : smalls) {
				JSONObject idObj = new JSONObject();
				try {
					idObj.put("type", "1");
					idObj.put("id", smallinfo.getOptionId());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				mCurrentRecordInfo.putMainId(idObj);

				nums.append(smallinfo.getBigQuetionInfo().getNum()).append("-").append(smallinfo.getNum()).append(",");
			}
			mCurrentRecordInfo.setMainNames(nums.toString().substring(0, nums.toString().length() - 1));
			break;
		}

		}

	}

	/**
	 * On the first show, the dialog's content is replaced with the login_dialog layout after
	 * show(), and its message view is kept. Later calls while the dialog is showing only change
	 * that text.
	 */
	private void showDialog(String msg) {

		if (mSaveDialog.isShowing()) {
			mDialogTitle.setText(msg);
		} else {
			mSaveDialog.setCanceledOnTouchOutside(false);
			mSaveDialog.setCancelable(true);
			mSaveDialog.show();
			View view = View.inflate(getContext(), R.layout.login_dialog, null);
			mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
			mDialogTitle.setText(msg);
			mSaveDialog.setContentView(view);
		}
	}

	/**
	 * 开始录制
	 */
	private void startRecord() {
		// Launches the recorder in mode 0 with the current class's answer pictures and the
		// configured output folder. The result comes back through handleMessage code 274.
		CommonUtilsEx.startCoursewareRecorderActivity(getContext(), 0, getPicLocalPath(),
				GlobalVariables.getMcvRecordPath());
	}

	/**
	 * 获取学生作答结果图片地址
	 * 
	 * @return
	 */
	private ArrayList<String> getPicLocalPath() {
		// Copies the current class's picture paths into a new list. It returns an empty list when
		// there is no class or there are no pictures.
		ArrayList<String> localPath = new ArrayList<String>();
		if (mCurrentWorkInfo != null) {
			if (mCurrentWorkInfo.getPics() != null) {
				if (mCurrentWorkInfo.getPics().size() != 0) {
					int size = mCurrentWorkInfo.getPics().size();
					for (int i = 0; i < size; i++) {
						localPath.add(mCurrentWorkInfo.getPics().get(i));
					}
				}
			}
		}
		return localPath;

	}

	private void showView() {
		// 本地微课
		List<AnalysisRecordInfo> stored = mMcvDao.findAll(mCurrentWorkInfo.getClassId(), mCurHomeworkId);
		mLocalRecords.clear();
		mLocalRecords.addAll(stored);
		if (mLocalRecords.size() > 0) {
			mUnUpload_Lly.setVisibility(View.VISIBLE);
		}

		if (mLocalAdapter == null) {
			mLocalAdapter = new MyLocalAdapter();
			mLocalAdapter.setList(mLocalRecords);
			mNewMcvListView.setAdapter(mLocalAdapter);
		} else {
			mLocalAdapter.setList(mLocalRecords);
			mLocalAdapter.notifyDataSetChanged();
		}
		// 云端微课
		Director.getTeacherAllMcvList().clear();
		getWorikCommitedStulist();
		httpGetNetworkMvcList();
		// 云端微课列表
		httpTeacherAllNetworkMvcList(null, "");
		mTotalStuCountTxt.setText(mCurrentWorkInfo.getTotalStuCount() + "");
		mSubmitStuCountTxt.setText(mCurrentWorkInfo.getSubmitStuCount() + "");
		mClassNameTxt.setText(mCurrentWorkInfo.getClassName());
		mFullScoreTxt.setText(mCurrentWorkInfo.getFullScore() + "");
		mAvgScoreTxt.setText(mCurrentWorkInfo.getAvgScore() + "");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		chartDataSet();
		chartObjDataSet();
		// The old chart views are removed, and a new PieChartView is added each time, so repeated
		// rebuilds do not stack charts.
		mPicLly.removeAllViewsInLayout();
		mObjPicLly.removeAllViewsInLayout();
		PieChartView pieview = new PieChartView(NetworkUtils.getApplicationContext());
		PieChartView objpieview = new PieChartView(NetworkUtils.getApplicationContext());

		if (chartData.size() == 0) {
			mPicLly.setVisibility(View.GONE);

		} else {
			mPicLly.setVisibility(View.VISIBLE);
			pieview.initView(chartData);
			mPicLly.addView(pieview, layoutParams);
		}
		if (objchartData.size() == 0) {
			mObjPicLly.setVisibility(View.GONE);

		} else {
			mObjPicLly.setVisibility(View.VISIBLE);
			objpieview.initView(objchartData);
			mObjPicLly.addView(objpieview, layoutParams);

		}
		// The adapter reads mCurrentBigQuestionlist live, so later rebuilds only notify it. Groups
		// are expanded only when the adapter is first created.
		if (mExpandableListViewAdapter != null) {
			mExpandableListViewAdapter.notifyDataSetChanged();
		} else {
			mExpandableListViewAdapter = new MyExpandableListViewAdapter(getContext());
			mAnaylsisList.setAdapter(mExpandableListViewAdapter);
			for (int i = 0; i < mCurrentBigQuestionlist.size(); i++) {
				mAnaylsisList.expandGroup(i);
			}
		}

	}

	/**
	 * Completes the record after recording. The JSON gives the lesson folder ("path") and its
	 * length ("time"). If no record is in progress, a new one with a fresh id is made. A
	 * JSONException is only logged, and packing still runs with any path already on the record.
	 */
	private void wrapMvcInfo(String obj) {
		if (obj == null) {
			return;
		}
		if (StringUtils.isEmpty(obj)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(obj);
			if (mCurrentRecordInfo == null) {
				mCurrentRecordInfo = new AnalysisRecordInfo();
				mCurrentRecordInfo.setId(UUID.randomUUID().toString());
			}
			mCurrentRecordInfo.setPath(json.optString("path"));// 微课路径
			mCurrentRecordInfo.setTime(json.optString("time"));// 微课时长
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// The recorded folder is packed into the package directory, and the record is saved
			// before its acceptor label and record type are set on the object. Any failure clears
			// the package path and shows a toast, and the record is not added to the pending list.
			String path = McvUtils.pckMcv(mCurrentRecordInfo.getPath(), GlobalVariables.getMcvPackagePath());
			mCurrentRecordInfo.setPackagePath(path);
			mMcvDao.insert(mCurrentRecordInfo);
			switch (mCurrentRecordInfo.getAcceptType()) {
			case WRONG_STU:
				mCurrentRecordInfo.setStuNames("错误同学");
				break;
			case ALL_STU:
				mCurrentRecordInfo.setStuNames("全体同学");
				break;
			}
			mCurrentRecordInfo.setRecordType(AnalysisRecordInfo.RecordType.Local);
			mLocalRecords.add(mCurrentRecordInfo);
			mUnUpload_Lly.setVisibility(View.VISIBLE);
			if (mLocalAdapter != null) {
				mLocalAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			mCurrentRecordInfo.setPackagePath("");
			ToastUtil.showShort(getContext(), "微课保存失败！");
		}
	}

	public void initView() {
		// Clears lists shared across screens, including the global acceptor and the teacher lesson
		// list held by Director, so a previous homework leaves nothing behind.
		mNetworkRecordInfos.clear();
		GlobalVariables.setCurrentAcceptorInfo(null);
		mStuInfos.clear();
		Director.getTeacherAllMcvList().clear();
		setAcceptorDatas();
		mMcvDao = new McvDAO(null);

		Intent intent = getIntent();
		if (intent != null) {
			mCurHomeworkId = intent.getStringExtra("workid");
			mCurrentTitle = intent.getStringExtra("worktitle");
		}
		mUnUpload_Lly = (LinearLayout) findViewById(R.id.unupload_lly);
		mUnUpload_Lly.setVisibility(View.GONE);
		newsendBtn = (Button) findViewById(R.id.sendnew_mvc);
		newsendBtn.setOnClickListener(this);

		mMcvListView = (NoScrollListview) findViewById(R.id.mvc_listview);
		mNewMcvListView = (NoScrollListview) findViewById(R.id.newmvc_listview);
		mSaveDialog = new ProgressDialog(getContext());
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		initHead();
		mPicLly = (LinearLayout) findViewById(R.id.pic_chart_lly);
		mObjPicLly = (LinearLayout) findViewById(R.id.obj_chart_lly);
		mAnaylsisList = (ExpandableListView) findViewById(R.id.analysis_listview);
		// In accuracy mode, a group marked isCheckSmall opens the students for that small
		// question's option (type "0"); other groups open them for the whole big question (type
		// "1"). In quiz mode, the child's quiz id opens the quiz student list. Returning false
		// leaves the click unconsumed.
		mAnaylsisList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (IsAccuracy) {
					if (mCurrentBigQuestionlist.get(groupPosition).isCheckSmall()) {
						getStudentListByQue("0", mCurrentBigQuestionlist.get(groupPosition).getSmallQuestionInfos().get(childPosition).getOptionId(), v);
					} else {
						getStudentListByQue("1", mCurrentBigQuestionlist.get(groupPosition).getMainId(), v);
					}
				} else {
					// 如果按考段
					getQuizStudentList(mExpandableListViewAdapter.getChild(groupPosition, childPosition).getQuizID(), v);
				}
				return false;
			}
		});
		mTotalStuCountTxt = (TextView) findViewById(R.id.totalcount_txt);
		mSubmitStuCountTxt = (TextView) findViewById(R.id.submitcount_txt);
		mClassNameTxt = (TextView) findViewById(R.id.show_classname_tv);
		mFullScoreTxt = (TextView) findViewById(R.id.fullscore_txt);
		mAvgScoreTxt = (TextView) findViewById(R.id.avgscore_txt);
		mTitle_triangle_img = (ImageView) findViewById(R.id.title_triangle_img);
		mClassNameTxt.setOnClickListener(this);
		findViewById(R.id.fh).setOnClickListener(this);

		mAddRecordBtn = (Button) findViewById(R.id.add_mvc);
		mAddRecordBtn.setOnClickListener(this);
		mAccuracy = (TextView) findViewById(R.id.accuracy);
		mExplain = (TextView) findViewById(R.id.explain);
		mCurrenttype = (TextView) findViewById(R.id.currenttype);
		mCurrenttypesCale = (TextView) findViewById(R.id.currenttypesCale);
		mAccuracy.setOnClickListener(this);
		mExplain.setOnClickListener(this);
		findViewById(R.id.download).setOnClickListener(this);
		findViewById(R.id.alldownload).setOnClickListener(this);
		findViewById(R.id.checkreport).setOnClickListener(this);
		// These starting colours match accuracy mode, the mode IsAccuracy starts in.
		mAccuracy.setBackgroundColor(Color.parseColor("#ffffff"));
		mExplain.setBackgroundColor(Color.parseColor("#e1e1e1"));
		mAccuracy.setTextColor(Color.parseColor("#33bfda"));
		mExplain.setTextColor(Color.parseColor("#404040"));
		// Runs last, because its callbacks use the loading view and the other views found above.
		httpRequestWorkInfo();

	}

	/**
	 * 获取习题的提交学生列表，根据考段
	 * 
	 * @param optionId
	 * @param v
	 */
	private void getQuizStudentList(String optionId, View v) {
		// The class, homework and option ids travel to QuizStudentsListShell in the extra "param".
		RequestParams p = new RequestParams();
		p.put("classid", mCurrentWorkInfo.getClassId());
		p.put("workid", mCurHomeworkId);
		p.put("optionid", optionId);
		Intent intent = new Intent(getContext(), QuizStudentsListShell.class);
		intent.putExtra("param", p);
		startActivity(intent);
	}

	/**
	 * 异步删除考题与微课的关联关系
	 * 
	 * @param temp
	 */
	private void deleteRelationShip(McvInfo temp) {
		// A null item is ignored. The server link is removed by the lesson's mlId, and the result
		// is only reported by a toast; no list is changed here.
		if (temp != null) {
			RequestParams params = new RequestParams();
			params.put("mlId", temp.getMlId());
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getDeletRecordNew(), new HomeworkHttpHandler.HttpCallBack() {

				@Override
				public void success(String result) {
					ToastUtil.showShort(getContext(), "删除完成");
				}

				@Override
				public void fail(String result) {
					ToastUtil.showShort(getContext(), "删除失败");
				}
			});
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.homework_analysis;
	}

	@Override
	public void onLoadView() {

	}

	@Override
	public void onCloseView() {
	}

	@Override
	public void onReleaseView() {
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		// initView runs only after the base class has created the view, because it looks up views
		// by id.
		initView();

	}

	// 本地微课Adapter
	public class MyLocalAdapter extends BaseAdapter {

		/**
		 * setList replaces this list with mLocalRecords itself, so changes made there show after a
		 * notify.
		 */
		private List<AnalysisRecordInfo> mLocals = new ArrayList<AnalysisRecordInfo>();

		public void setList(List<AnalysisRecordInfo> airs) {
			mLocals = airs;
		}

		@Override
		public int getCount() {
			return mLocals.size();
		}

		@Override
		public AnalysisRecordInfo getItem(int arg0) {
			return mLocals.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = View.inflate(NetworkUtils.getApplicationContext(), R.layout.analysis_record_item, null);
			}
			TextView num_txt = ViewHolder.get(convertView, R.id.nums_txt);
			TextView accept_txt = ViewHolder.get(convertView, R.id.accepts_txt);
			TextView title_txt = ViewHolder.get(convertView, R.id.mcvtitle_txt);
			final ImageView mvc_img = ViewHolder.get(convertView, R.id.mvc_img);
			TextView delete_tv = ViewHolder.get(convertView, R.id.delete_mvc_tv);

			num_txt.setText(getItem(arg0).getMainTitles());
			accept_txt.setText(getItem(arg0).getStuNames());
			title_txt.setText(getItem(arg0).getTitle());
			final AnalysisRecordInfo info = getItem(arg0);
			// Online records load their photo URL through ImageLoader. Local records read
			// "thumbnail.jpg" appended directly to their folder path, so that path must end with a
			// separator.
			if (info.getRecordType() == AnalysisRecordInfo.RecordType.Air) {
				String path = info.getPhoto();
				Log.e("imagecode", mvc_img.hashCode() + "");
				ImageLoader.getInstance().displayImage(path, mvc_img, HomeworkApplication.getDisplayOption(), null);
			} else {
				mvc_img.setImageDrawable(BitmapDrawable.createFromPath(info.getPath() + "thumbnail.jpg"));
			}

			mvc_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					McvInfo airinfo = new McvInfo();
					airinfo.setUrl(info.getPath());
					airinfo.setSourceType(info.getSourceType());
					// Online records play in "Air" mode (id 1) and local records in "Local" mode
					// (id 0).
					if (info.getRecordType() == AnalysisRecordInfo.RecordType.Air) {
						clickPlaying(1, airinfo);
					} else {
						clickPlaying(0, airinfo);
					}
				}
			});

			delete_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ConfirmDialog dialog = new ConfirmDialog(getContext());
					dialog.createDialog("确认删除微课" + MyLocalAdapter.this.getItem(arg0).getTitle() + "?", null, "取消", "确认").show();
					dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

						@Override
						public void onSureClick() {
							// After confirmation, the database row is deleted by record id and the
							// list entry by position. The pending block is hidden once the list is
							// empty.
							mMcvDao.deleteById(MyLocalAdapter.this.getItem(arg0).getId());
							mLocalRecords.remove(arg0);
							if (mLocalRecords.size() == 0) {
								mUnUpload_Lly.setVisibility(View.GONE);
							}
							if (mLocalAdapter != null) {
								mLocalAdapter.notifyDataSetChanged();
							}
							MyLocalAdapter.this.notifyDataSetChanged();
						}

						@Override
						public void onCancelClick() {

						}
					});

				}
			});

			return convertView;
		}

	}

	// 网络微课Adapter
	public class MyAirAdapter extends BaseAdapter {

		/**
		 * Replaced by setList with mNetworkRecordInfos itself, which httpGetNetworkMvcList keeps
		 * updating.
		 */
		private List<McvInfo> mAirs = new ArrayList<McvInfo>();

		public void setList(List<McvInfo> airs) {
			mAirs = airs;
		}

		@Override
		public int getCount() {
			return mAirs.size();
		}

		@Override
		public McvInfo getItem(int arg0) {
			return mAirs.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = View.inflate(NetworkUtils.getApplicationContext(), R.layout.analysis_record_item, null);
			}
			TextView num_txt = ViewHolder.get(convertView, R.id.nums_txt);
			TextView accept_txt = ViewHolder.get(convertView, R.id.accepts_txt);
			TextView title_txt = ViewHolder.get(convertView, R.id.mcvtitle_txt);
			final ImageView mvc_img = ViewHolder.get(convertView, R.id.mvc_img);
			TextView delete_tv = ViewHolder.get(convertView, R.id.delete_mvc_tv);

			num_txt.setText(getItem(arg0).getNums());
			accept_txt.setText(getItem(arg0).getAcceptors());
			title_txt.setText(getItem(arg0).getTitle());
			String path = getItem(arg0).getPhoto();
			Log.e("imagecode", mvc_img.hashCode() + "");
			ImageLoader.getInstance().displayImage(path, mvc_img, HomeworkApplication.getDisplayOption(), null);
			mvc_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					McvInfo info = getItem(arg0);
					// The item's type picks the play mode: 0 plays locally, and any other value
					// plays online.
					clickPlaying(info.getType(), info);
				}
			});
			delete_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ConfirmDialog dialog = new ConfirmDialog(getContext());
					dialog.createDialog("确认删除微课" + MyAirAdapter.this.getItem(arg0).getTitle() + "?", null, "取消", "确认").show();
					dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

						@Override
						public void onSureClick() {
							// A pending local record whose path equals the online lesson's URL is
							// removed as well, from the database and the list. The server link is
							// then deleted asynchronously, and the item is removed from the online
							// list by position.
							McvInfo temp = mNetworkRecordInfos.get(arg0);
							int index = getRemoveIndex(temp.getUrl(), mLocalRecords);
							if (index != -1) {
								mMcvDao.deleteById(mLocalRecords.get(index).getId());
								mLocalRecords.remove(index);// 本地微课中删除该条微课
								if (mLocalAdapter != null) {
									mLocalAdapter.notifyDataSetChanged();
								}
							}
							deleteRelationShip(temp);
							mNetworkRecordInfos.remove(arg0);
							if (mLocalRecords.size() == 0) {
								mUnUpload_Lly.setVisibility(View.GONE);
							}
							MyAirAdapter.this.notifyDataSetChanged();
						}

						@Override
						public void onCancelClick() {

						}
					});

				}
			});

			return convertView;
		}
	}

	/**
	 * Returns the index of the first record whose path equals the given path, or -1 if none
	 * matches.
	 */
	private int getRemoveIndex(String path, List<AnalysisRecordInfo> record) {
		int index = -1;
		for (int i = 0; i < record.size(); i++) {
			AnalysisRecordInfo info = record.get(i);
			if (StringUtils.isEqual(path, info.getPath())) {
				index = i;
				break;
			}
		}
		return index;
	}

	// ExpandApadter
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		public MyExpandableListViewAdapter(Context context) {

		}

		@Override
		public AnalysisSmallQuestionInfo getChild(int groupPosition, int childPosition) {
			return mCurrentBigQuestionlist.get(groupPosition).getSmallQuestionInfos().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mCurrentBigQuestionlist.get(groupPosition).getSmallQuestionInfos().size();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.analysis_item, null);

			}
			View rowView = convertView;
			TextView num_text = ViewHolder.get(convertView, R.id.num);
			TextView rightcount = ViewHolder.get(convertView, R.id.right_count_txt);
			ProgressBar progressbar = ViewHolder.get(convertView, R.id.right_rate_progress);
			TextView rightrate = ViewHolder.get(convertView, R.id.right_rate);
			TextView particulars = ViewHolder.get(convertView, R.id.particulars);
			// The detail link is hidden first because rows are recycled. It is shown again only
			// for type 1 items in accuracy mode when the class has at least one submission.
			particulars.setVisibility(View.GONE);
			// Groups marked isCheckSmall show each child's number. Other groups use INVISIBLE,
			// which keeps the row aligned.
			if (mCurrentBigQuestionlist.get(groupPosition).isCheckSmall()) {
				num_text.setVisibility(View.VISIBLE);
			} else {
				num_text.setVisibility(View.INVISIBLE);
			}
			if (mCurrentBigQuestionlist.get(groupPosition).getSmallQuestionInfos().get(childPosition).getTypeid() == 1) {
				if (IsAccuracy) {
					if (mCurrentWorkInfo.getSubmitStuCount() > 0) {
						particulars.setVisibility(View.VISIBLE);
						particulars.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								OptionDialog dialog = new OptionDialog(getContext(), mCurrentBigQuestionlist.get(groupPosition).getSmallQuestionInfos().get(
										childPosition), mCurrentWorkInfo.getClassId(), mCurHomeworkId);
								dialog.createDialog().show();
							}
						});
					}
				}

			}

			AnalysisSmallQuestionInfo info = getChild(groupPosition, childPosition);
			num_text.setText(info.getNum() + "");
			if (IsAccuracy) {
				rightcount.setText(info.getRightCount() + "");
				// The bar takes the accuracy value truncated to an int, while the text shows it in
				// full with a percent sign.
				progressbar.setProgress((int) info.getRightRate());
				rightrate.setText(info.getRightRate() + "%");
			} else {
				rightcount.setText(info.getQuizCount() + "");
				// The quiz rate is quiz count divided by class size times 100, in double
				// arithmetic, so a class size of zero raises no exception. For example, 3 of 40
				// gives 7.5, shown as "7.50%" with a bar value of 7.
				double quizcount = info.getQuizCount();
				double classCount = info.getClassCount();
				double quizRate = quizcount / classCount * 100;
				DecimalFormat df = new DecimalFormat("######0.00");
				rightrate.setText(df.format(quizRate) + "%");
				progressbar.setProgress((int) quizRate);
			}

			return rowView;
		}

		@Override
		public AnalysisBigQuestionInfo getGroup(int groupPosition) {
			return mCurrentBigQuestionlist.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mCurrentBigQuestionlist.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.anaylsis_chapter, null);
			}
			View rowView = convertView;
			AnalysisBigQuestionInfo c = getGroup(groupPosition);
			TextView num_txt = ViewHolder.get(convertView, R.id.group_num);
			TextView title = ViewHolder.get(convertView, R.id.chapter_title);
			num_txt.setText(c.getNum() + "");
			title.setText(c.getTitle());
			final ImageView img = ViewHolder.get(convertView, R.id.img);
			final RelativeLayout rly = ViewHolder.get(convertView, R.id.left_rly);
			// The tag holds the toggle state: "false" means expanded, as every group starts out. A
			// click while "false" collapses the group and shows the down arrow, and the next click
			// expands it again.
			if (rly.getTag() == null) {
				rly.setTag("false");
			}
			rly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtils.isEqual("false", rly.getTag().toString())) {
						rly.setTag("true");
						img.setImageResource(R.drawable.triangle_arrow_down);
						mAnaylsisList.collapseGroup(groupPosition);
					} else {
						rly.setTag("false");
						img.setImageResource(R.drawable.triangle_arrow_up);
						mAnaylsisList.expandGroup(groupPosition);
					}
				}
			});

			return rowView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which stay fixed between notifies because the lists are changed
			// only when a class is reloaded.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
