/*
 * Builds a report view for an English homework: a pie chart of grade levels, an area chart of
 * class scores by date, and a list of word and lesson tests that opens a detail screen when
 * tapped. Settings come from a Bundle in the constructor, and handleMsg can replace the homework
 * and class ids before loading starts. Loading is a chain of three requests: the grade-level
 * report, then the class score report, then the test list with its tip text. Each request runs
 * only after the one before it succeeds. Every callback returns early if the hosting Activity is
 * already destroyed, so no view is touched after teardown.
 */
package com.iflytek.homework.module.readanalysis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.iflytek.commonlibrary.chart.mychart.MyAreaChartView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentWatch;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.drawcharts.DrawPieChart;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.module.readanalysis.en_report.ReportVo;
import com.iflytek.homework.module.readanalysis.read_analysis_model.WordChapterModel;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 英文作业分析
 */
public class En_AnalyticalTableView extends LinearLayout implements
        AdapterView.OnItemClickListener {

	private Context mContext;
	private View mRootView;
	private LoadingView mLoadingView;
	/**
	 * Set to true once the constructor has inflated the layout.
	 */
	private boolean mIsLoaded = false;
	private String mCurHomeworkId;
	private String mCurHwTitle;
	private AnalysisInfo mCurrentWorkInfo;
	private String mAllClsIds = "";
	private boolean isLanHw = false;
	/**
	 * Kept as the raw text of the average grade; the numeric form used on screen is readAvGrade.
	 */
	private String avGrade;// 平均分
	/**
	 * Full score as text. initReportView parses it to turn raw scores into percentages, and draws
	 * nothing when it is empty.
	 */
	private String fullscore;
	private int count;
	private LinearLayout ll_circle;
	private PieChart pieChart;
	private LinkedList<PieData> data = new LinkedList<PieData>();
	private TextView tv_scoreAvg;
	private TextView tv_timeAvg;
	/**
	 * These three lists are filled in step with each other in parseData: index 0 to 3 hold the
	 * labels, percentages and colours for the four grade levels, in the same order.
	 */
	private ArrayList<String> outerValues;
	private ArrayList<Float> innerValues;
	private ArrayList<Integer> colors;
	/**
	 * Created in parseData with pattern ".##", which keeps at most two decimals when rounding the
	 * level percentages.
	 */
	private DecimalFormat df;

	private double readAvGrade;// 平均分

	private LinearLayout ll_chart;
	private LinearLayout ll_hint;
	private LinearLayout ll_request_content;
	private TextView tv_request_content;

	/**
	 * Filled by parseWordChapterData, and read by the adapter and onItemClick by list position.
	 */
	private List<WordChapterModel> mWordChapterList;
	private ListView mListView;

	private LinearLayout ll_class;
	/**
	 * Reused across responses; parseReportData clears it before refilling.
	 */
	private List<ReportVo> reportVos = new ArrayList<>();
	/**
	 * Tip text from the test-list response, shown by initRequestTipView.
	 */
	private String tips;

	public En_AnalyticalTableView(Context context) {
		super(context);
	}

	/**
	 * Reads the settings first so the fields are ready, then inflates the layout once.
	 */
	public En_AnalyticalTableView(Context context, Bundle bundle) {
		super(context);
		mContext = context;
		initBundle(bundle);
		if (!mIsLoaded) {
			initView();

		}
		mIsLoaded = true;
	}

	/**
	 * Missing keys give null strings, 0 for the ints, false for "islan", and 0 for "readAvGrade".
	 * "count" sets both the total student count in the info object and the count field.
	 */
	private void initBundle(Bundle bundle) {
		mCurrentWorkInfo = new AnalysisInfo();
		mCurHomeworkId = bundle.getString("workid");
		mCurHwTitle = bundle.getString("title");
		mCurrentWorkInfo.setClassId(bundle.getString("classid"));
		mAllClsIds = bundle.getString("classids");
		mCurrentWorkInfo.setTotalStuCount(bundle.getInt("count"));
		isLanHw = bundle.getBoolean("islan", false);
		avGrade = bundle.getString("avGrade");

		readAvGrade = bundle.getDouble("readAvGrade", 0);
		fullscore = bundle.getString("fullscore");
		count = bundle.getInt("count");

	}

	/**
	 * Inflates the layout without a parent, finds each child view this class updates later, and
	 * attaches the whole tree as this view's only child.
	 */
	private void initView() {
		mRootView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_en_report, null);
		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
		mListView = (ListView) mRootView.findViewById(R.id.lv_word_chapter);
		mListView.setOnItemClickListener(this);
		ll_circle = (LinearLayout) mRootView.findViewById(R.id.ll_circle);
		tv_scoreAvg = (TextView) mRootView.findViewById(R.id.tv_socreAvg);
		tv_timeAvg = (TextView) mRootView.findViewById(R.id.tv_timeAvg);

		ll_request_content = (LinearLayout) mRootView
				.findViewById(R.id.ll_request_content);
		tv_request_content = (TextView) mRootView
				.findViewById(R.id.tv_request_content);
		ll_class = (LinearLayout) mRootView.findViewById(R.id.ll_class);
		ll_hint = (LinearLayout) mRootView.findViewById(R.id.ll_hint);
		ll_chart = (LinearLayout) mRootView.findViewById(R.id.ll_chart);
		addView(mRootView);
	}

	/**
	 * Only this message code is handled; any other code is ignored. The payload's toString() must
	 * be JSON holding the work id, class id, counts and grades.
	 */
	public void handleMsg(Context context, int what, Object obj) {
		switch (what) {
		case 2102787:
			mCurrentWorkInfo = new AnalysisInfo();
			try {
				JSONObject json = new JSONObject(obj.toString());
				mCurHomeworkId = json.optString("workid", "");
				mCurrentWorkInfo.setClassId(json.optString("classid", ""));
				int allCount = json.optInt("totalcount", 0);

				avGrade = json.optString("avgrade");
				// The same "avgrade" key is read twice: as text for avGrade and as a number (0 if
				// missing) for the score shown in parseData.
				readAvGrade = json.optDouble("avgrade", 0);
				fullscore = json.optString("fullscore");
				mCurrentWorkInfo.setTotalStuCount(allCount);

				// If parsing fails partway, the fields set so far stay as they are and loading
				// still starts.
				count = mCurrentWorkInfo.getTotalStuCount();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			initData();
			break;
		default:

			break;
		}
	}

	/**
	 * Starts the request chain. When there is no network, it stops the loading view, shows a
	 * toast, and sends no request.
	 */
	private void initData() {
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		if (!GlobalVariables.getNetWorkStatu()) {
			mLoadingView.stopLoadingView();
			ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");
		} else {
			RequestParams params = new RequestParams();
			params.put("workid", mCurHomeworkId);
			params.put("classid", mCurrentWorkInfo.getClassId());
			String url = UrlFactoryEx.getAudioReport_Level();
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
					new HomeworkHttpHandler.HttpCallBack() {
						@Override
						public void success(String result) {
							if (mContext instanceof Activity
									&& CommonUtils
											.isActivityDestroyed((Activity) mContext)) {
								return;
							}
							if (!StringUtils.isEmpty(result)) {
								// The grade chart is drawn first, and the class report request
								// only starts after a non-empty response.
								parseData(result);
								httpRequestClassReport();

							} else {
								// An empty body goes through the same path as a network failure,
								// so the user sees the retry toast.
								fail(result);
							}
							mLoadingView.stopLoadingView();
						}

						@Override
						public void fail(String result) {
							if (mContext instanceof Activity
									&& CommonUtils
											.isActivityDestroyed((Activity) mContext)) {
								return;
							}
							mLoadingView.stopLoadingView();
							ToastUtil.showShort(mContext, "数据获取失败，请重试");
						}
					});

		}

	}

	/**
	 * Second step of the chain. Its parameter names use camel case (workId, classId), unlike the
	 * other two requests, and it also sends the current user's id as safeid.
	 */
	private void httpRequestClassReport() {
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		if (!GlobalVariables.getNetWorkStatu()) {
			ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");
		} else {

			RequestParams params = new RequestParams();
			params.put("workId", mCurHomeworkId);
			params.put("classId", mCurrentWorkInfo.getClassId());
			params.put("safeid", GlobalVariables.getCurrentUserInfo()
					.getUserId());
			String url = UrlFactoryEx.getClassReportData();
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
					new HomeworkHttpHandler.HttpCallBack() {
						@Override
						public void success(String result) {
							if (mContext instanceof Activity
									&& CommonUtils
											.isActivityDestroyed((Activity) mContext)) {
								return;
							}
							// Only a response whose "code" is 1 is parsed and leads on to the
							// test-list request; any other code goes to fail.
							if (CommonJsonParse.getRequestCode(result, "code") == 1) {
								parseReportData(result);
								requestWordChapterData();
							} else {
								fail(result);
							}
						}

						@Override
						public void fail(String result) {
							if (mContext instanceof Activity
									&& CommonUtils
											.isActivityDestroyed((Activity) mContext)) {
								return;
							}
							mLoadingView.stopLoadingView();
							ToastUtil.showShort(mContext, "数据获取失败，请重试");
						}
					});
		}
	}

	/**
	 * Last step of the chain. The test list and the tips are applied only when "code" is 1; other
	 * codes do nothing visible.
	 */
	private void requestWordChapterData() {
		RequestParams params = new RequestParams();
		params.put("workid", mCurHomeworkId);
		params.put("classid", mCurrentWorkInfo.getClassId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.requestEvalReport(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						if (mContext instanceof Activity
								&& CommonUtils
										.isActivityDestroyed((Activity) mContext)) {
							return;
						}
						if (CommonJsonParse.getRequestCode(result, "code") == 1) {
							parseWordChapterData(result);
							initRequestTipView();
						}
					}

					@Override
					public void fail(String result) {
						if (mContext instanceof Activity
								&& CommonUtils
										.isActivityDestroyed((Activity) mContext)) {
							return;
						}
						mLoadingView.stopLoadingView();
						ToastUtil.showShort(mContext, "数据获取失败，请重试");
					}
				});

	}

	/**
	 * Clears ll_class first, so with no data or no full score the area is left empty and not
	 * showing an old chart.
	 */
	private void initReportView(List<ReportVo> reportVos) {
		ll_class.removeAllViews();
		MyAreaChartView chartView = new MyAreaChartView(mContext, true);
		if (reportVos == null || reportVos.size() == 0
				|| StringUtils.isEmpty(fullscore)) {
			return;
		}
		List<String> labels = new ArrayList<String>();
		List<Double> datas = new ArrayList<Double>();
		int size = reportVos.size();
		List<Rank> result = new ArrayList<Rank>();
		for (int i = 0; i < size; i++) {
			ReportVo reportVo = reportVos.get(i);
			Rank rankinfo = new Rank();
			// Each Rank pairs a date label with its raw score, while datas holds the matching
			// percentage at the same index.
			rankinfo.setDate(reportVo.getDate());
			rankinfo.setRank(reportVo.getScore());
			labels.add(rankinfo.getDate());
			// Score as a percentage of the full score. For example, 45 of "50.0" gives 90.0.
			datas.add((double) reportVo.getScore() / Float.parseFloat(fullscore)
					* 100);
			result.add(rankinfo);
		}
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Keeps a 20 px gap on each side of the chart.
		parm.rightMargin = 20;
		parm.leftMargin = 20;
		chartView.setLayoutParams(parm);
		chartView.chartLabels(labels);
		chartView.chartDataSet(datas, 105.0);
		chartView.setRanks(result);
		chartView.showView();
		ll_class.addView(chartView);

	}

	/**
	 * Each item in "data" becomes a ReportVo; a missing score becomes 0. If parsing throws
	 * partway, the entries read so far are still drawn.
	 */
	private void parseReportData(String result) {
		reportVos.clear();
		try {
			JSONObject dataJsonObject = new JSONObject(result);
			JSONArray dataJsonArray = dataJsonObject.optJSONArray("data");
			for (int i = 0; i < dataJsonArray.length(); i++) {
				JSONObject dataJsonObj = dataJsonArray.optJSONObject(i);
				int score = dataJsonObj.optInt("score", 0);
				String date = dataJsonObj.optString("date");
				ReportVo reportVo = new ReportVo(date, score);
				reportVos.add(reportVo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initReportView(reportVos);
	}

	/**
	 * The adapter is replaced only when "result" is non-empty. With an empty array the old list
	 * and adapter stay in place. Tips are read in either case.
	 */
	private void parseWordChapterData(String result) {
		try {
			JSONObject object = new JSONObject(result);
			JSONObject data = object.optJSONObject("data");
			JSONArray arr = data.optJSONArray("result");
			if (arr.length() != 0) {
				mWordChapterList = new ArrayList<WordChapterModel>();
				for (int i = 0; i < arr.length(); i++) {
					WordChapterModel model = new WordChapterModel();
					JSONObject test = arr.optJSONObject(i);
					String testId = test.optString("mainid");
					double score = test.optDouble("avgScore");
					String title = test.optString("title");
					int index = test.optInt("index");
					model.setIndex(index);
					model.setScore(score);
					model.setTitle(title);
					model.setMainId(testId);
					mWordChapterList.add(model);
				}
				WordChapterListViewAdapter adapter = new WordChapterListViewAdapter();
				mListView.setAdapter(adapter);
			}
			tips = data.optString("tips");
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Rebuilds the grade chart from scratch each time: it clears the old pie and data, then
	 * creates a new PieChart for this response.
	 */
	private void parseData(String result) {
		df = new DecimalFormat(".##");
		ll_circle.removeAllViews();
		data.clear();
		pieChart = new PieChart(mContext);
		DrawPieChart chart = new DrawPieChart(mContext, pieChart);
		outerValues = new ArrayList<String>();
		innerValues = new ArrayList<Float>();
		colors = new ArrayList<Integer>();

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			int audioTime = jsonObject.optInt("audioTime");
			JSONObject levelJson = jsonObject.getJSONObject("level");
			int a = levelJson.optInt("aCount");
			int b = levelJson.optInt("bCount");
			int c = levelJson.optInt("cCount");
			int d = levelJson.optInt("dCount");
			float aCount;
			float bCount;
			float cCount;
			float dCount;
			// A total of zero means no student has a level yet, so the hint is shown instead of
			// the chart.
			int sum = a + b + c + d;
			if (sum != 0) {

				// Each share is rounded to two decimals through the format and parse. For example,
				// a=1, b=2, c=0, d=0 gives sum 3; a's share is 0.3333…, times 100 is 33.333…,
				// formatted "33.33", parsed back to 33.33.
				aCount = (float) (a * 1.0 / sum);
				aCount = StringUtils
						.parseFloat(df.format(aCount * 100), 0f);
				bCount = (float) (b * 1.0 / sum);
				bCount = StringUtils
						.parseFloat(df.format(bCount * 100), 0f);
				cCount = (float) (c * 1.0 / sum);
				cCount = StringUtils
						.parseFloat(df.format(cCount * 100), 0f);
				dCount = (float) (d * 1.0 / sum);
				dCount = StringUtils
						.parseFloat(df.format(dCount * 100), 0f);

				// The average score comes from readAvGrade, not from this response; only the audio
				// time comes from here.
				tv_scoreAvg.setText(CommonUtilsEx.getNumber(readAvGrade, 1)
						+ "分");
				tv_timeAvg.setText(audioTime + "秒");
				// Runs after setText, so the span covers the number but not the one-character unit
				// after it.
				setFrontTextBigger(tv_scoreAvg.getText(), tv_scoreAvg);
				setFrontTextBigger(tv_timeAvg.getText(), tv_timeAvg);

				outerValues.add("优秀" + CommonUtils.getNumber(aCount, 1) + "%");
				outerValues.add("良好" + CommonUtils.getNumber(bCount, 1) + "%");
				outerValues.add("及格" + CommonUtils.getNumber(cCount, 1) + "%");
				outerValues.add("不及格" + CommonUtils.getNumber(dCount, 1) + "%");

				innerValues.add(aCount);
				innerValues.add(bCount);
				innerValues.add(cCount);
				innerValues.add(dCount);
				colors.add(Color.parseColor("#b7ed70"));
				colors.add(Color.parseColor("#7bbfff"));
				colors.add(Color.parseColor("#feab3a"));
				colors.add(Color.parseColor("#ff6a69"));
				// Hides the no-data hint and shows the chart area, the reverse of the branch for a
				// zero total.
				ll_hint.setVisibility(View.GONE);
				ll_chart.setVisibility(View.VISIBLE);
				chart.showPieChart(outerValues, innerValues, colors);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				ll_circle.addView(pieChart, params);
			} else {
				ll_hint.setVisibility(View.VISIBLE);
				ll_chart.setVisibility(View.GONE);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将前面文字大小设置为后面字体的1.3倍
	 * 
	 * @param text
	 * @param tv
	 */
	private void setFrontTextBigger(CharSequence text, TextView tv) {
		// With a 40 px text size, bigSize is (int)(52.0) = 52.
		int bigSize = (int) (tv.getTextSize() * 1.3);
		Spannable objSpannable = new SpannableString(text);
		// The span ends at length − 1, so the last character keeps its normal size. For "85.0分"
		// (length 5), "85.0" is enlarged and "分" is not.
		objSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0,
				text.length() - 1, 0);
		tv.setText(objSpannable);
	}

	/**
	 * Shows mWordChapterList and must only be set once that list is filled, because getCount reads
	 * its size.
	 */
	private class WordChapterListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mWordChapterList.size();
		}

		@Override
		public Object getItem(int i) {
			return mWordChapterList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			WCViewHolder viewHolder;
			// A recycled row keeps its child views in a WCViewHolder stored as its tag, so
			// findViewById runs only when a row is first inflated.
			if (view == null) {
				viewHolder = new WCViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.word_chapter_test_item, null);
				viewHolder.img = (ImageView) view.findViewById(R.id.img);

				viewHolder.title = (TextView) view.findViewById(R.id.title);
				viewHolder.avgScore = (TextView) view.findViewById(R.id.score);
				view.setTag(viewHolder);
			} else {
				viewHolder = (WCViewHolder) view.getTag();
			}

			// An entry titled exactly "word" is shown as the word test. Any other title is shown
			// as a lesson test with the title added to the label.
			if (mWordChapterList.get(i).getTitle().equals("word")) {
				viewHolder.img.setImageResource(R.drawable.analysis_wordtest);
				viewHolder.title.setText("单词测评");
				viewHolder.avgScore.setText("平均分"
						+ mWordChapterList.get(i).getScore() + "分");
			} else {
				viewHolder.img.setImageResource(R.drawable.analysis_lessontest);
				viewHolder.title.setText("课文测评-"
						+ mWordChapterList.get(i).getTitle());
				viewHolder.avgScore.setText("平均分"
						+ mWordChapterList.get(i).getScore() + "分");
			}
			return view;
		}
	}

	/**
	 * Type codes passed to the detail screen: 0 for the word test, 1 for a lesson test.
	 */
	private static int WORD_TYPE = 0;
	private static int TEXT_TYPE = 1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the same "word" title check as the adapter, then passes the type, the tapped
		// position, and the current homework and class ids to the detail screen.
		if (mWordChapterList.get(position).getTitle().equals("word")) {
			ExcellentWatch.startActivityAndHttp(getContext(), "单词评测",
					WORD_TYPE, position, mCurHomeworkId,
					mCurrentWorkInfo.getClassId());
		} else {
			ExcellentWatch.startActivityAndHttp(getContext(), "课文测评-"
					+ mWordChapterList.get(position).getTitle(), TEXT_TYPE,
					position, mCurHomeworkId, mCurrentWorkInfo.getClassId());
		}
	}

	private void initRequestTipView() {
		// The tips panel is visible only when the last test-list response had non-empty tips;
		// otherwise it is hidden.
		if (!StringUtils.isEmpty(tips)) {
			ll_request_content.setVisibility(VISIBLE);
			tv_request_content.setText(tips);
		} else {
			ll_request_content.setVisibility(GONE);
		}
	}

	/**
	 * Holds one row's child views so a recycled row can be refilled without looking them up again.
	 */
	private class WCViewHolder {
		ImageView img;
		TextView title;
		TextView avgScore;
	}

}
