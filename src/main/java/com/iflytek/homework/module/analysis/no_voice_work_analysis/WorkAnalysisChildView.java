/*
 * Fetches and shows two pie charts of one assignment's score bands in one class, one for objective
 * and one for subjective questions, with a notice in place of a chart when there is nothing to
 * draw. The constructor reads the assignment from a Bundle, inflates the layout and starts the
 * objective request. On success that request starts the subjective request, and only the
 * subjective response calls ShowCharView, which lays out both sections at once. Each type keeps
 * three parallel lists of labels, values and colors built by chartDataSet. A tapped slice's label
 * is turned into an index and passed to the PieChartClickListener.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.drawcharts.DrawPieChart;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkAnalysisChildView extends LinearLayout{
	private static final int OBJECTIVE_TYPE = 0;
	private static final int SUBJECTIVE_TYPE = 1;
	private static final int PIETYPE = 2;
	private static final int OBJPIETYPE = 3;
	
	/**
	 * Sent as the "scoretype" request parameter, and also used to choose which lists chartDataSet
	 * fills and which branch the success callback takes.
	 */
	private static final String SCORE_TYPE_SUB = "subScore";
	private static final String SCORE_TYPE_OBJ = "objScore";
	
	private Context mContext;
	
	private ViewGroup mObjectPieChartContanner;
	
	private ViewGroup mSubjectPieChartContanner;
	private TextView mSubNoData;
	private TextView mObjNoData;
	
	private PieChart mObjectivePieChart;
	
	/**
	 * Set from the "haveObj" response flag; false means the assignment has no objective questions,
	 * so that section shows a notice instead of a chart.
	 */
	private boolean mHaveObjData = false;
	
	private boolean mHaveSubData = false;
	
	private PieChart mSubjectivePieChart;

	/**
	 * Parallel lists for each type: index 0 to 3 are the excellent, good, pass and fail bands.
	 * They are null until chartDataSet runs and are replaced on every response.
	 */
	private ArrayList<String> mSubOutValues;
	private ArrayList<Float> mSubInnerValues;
	private ArrayList<Integer> mSubColors;
	private ArrayList<String> mObjOutValues;
	private ArrayList<Float> mObjInnerValues;
	private ArrayList<Integer> mObjColors;
	
	//作业基本信息
	private AnalysisInfo mCurrentWorkInfo;
	private String mWorkId;
	private String mClasssId;
	//主观题提交数，为0表示无人提交
	private int mSubCount;
	//客观题提交数，为0表示无人提交
	private int mObjCount;
	private String homeType;
	/**
	 * Must be set through setToWorkLevelClick before the user taps a slice, because the chart
	 * listeners call it directly.
	 */
	private PieChartClickListener mListener;
	public WorkAnalysisChildView(Context context, Bundle workInfo) {
		super(context);
		setOrientation(VERTICAL);
		mContext = context;
		initBundle(workInfo);
		initView();
		// Starts the chained requests; the constructor returns before any data arrives, so the
		// charts appear later from the network callback.
		getChartData(SCORE_TYPE_OBJ);
	}
	/**
	 * A missing "count" or "submitCount" key reads as 0 through Bundle.getInt; a missing string
	 * key reads as null.
	 */
	private void initBundle(Bundle workInfo) {
		mCurrentWorkInfo = new AnalysisInfo();
		mWorkId = workInfo.getString("workid");
		mClasssId = workInfo.getString("classid");
		mCurrentWorkInfo.setClassId(mClasssId);
		mCurrentWorkInfo.setTotalStuCount(workInfo.getInt("count"));
		mCurrentWorkInfo.setSubmitStuCount(workInfo.getInt("submitCount"));
		homeType = workInfo.getString("homeType");
	}
	public void setToWorkLevelClick(PieChartClickListener listener){
		this.mListener = listener;
	}
	
/****************************************饼图显示*****************************************************************/	
	/**
	 * 获取客观题或主观题的饼图数据，客观题数据取完后再取主观题数据
	 */
	private void getChartData(final String chartType){
		// When offline only a toast is shown; no request is sent and both sections keep their
		// layout defaults.
		if(!GlobalVariables.getNetWorkStatu()) {
			ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");
		}
		else {
			RequestParams params = new RequestParams();
			params.put("workid", mWorkId);
			params.put("classid", mCurrentWorkInfo.getClassId());
			// Any chartType other than objScore is sent as subScore.
			if(chartType.equals(SCORE_TYPE_OBJ)){
				params.put("scoretype", SCORE_TYPE_OBJ);
			}else{
				params.put("scoretype", SCORE_TYPE_SUB);
			}
			
			String url = UrlFactoryEx.getChartData();
			
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

				@Override
				public void success(String result) {
					// Callbacks that arrive after the hosting Activity is destroyed are dropped,
					// so no toast or view change touches a finished screen.
					if(mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity)mContext))
						return;

					// Only request code 1 is treated as success; any other code goes to fail and
					// shows the retry toast.
					if(CommonJsonParse.getRequestCode(result) == 1){
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject innerObject = jsonObject.optJSONObject("data");
							// Missing band counts default to 0, which later counts as "not graded"
							// when the type has submissions.
							int great = innerObject.optInt("great", 0);
							int well = innerObject.optInt("well", 0);
							int pass = innerObject.optInt("pass", 0);
							int unpass = innerObject.optInt("unpass", 0);
							// The lists are built before the flags and counts are stored, so they
							// are ready when ShowCharView runs in the subjective branch.
							chartDataSet(chartType, great, well, pass, unpass);
							if(SCORE_TYPE_SUB.equals(chartType)){
								mHaveSubData = innerObject.optBoolean("haveSub");
								mSubCount = innerObject.optInt("subCount");
								ShowCharView();
							}else{
								mHaveObjData = innerObject.optBoolean("haveObj");
								mObjCount = innerObject.optInt("objCount");
								// The subjective request starts only after the objective response
								// succeeds, so ShowCharView runs once, after both types have
								// arrived.
								getChartData(SCORE_TYPE_SUB);
							}
						} catch (JSONException e) {
							// A malformed body is only logged; no chart and no toast appear.
							e.printStackTrace();
						}
					}else{
						fail(result);
					}
				}

				@Override
				public void fail(String result) {
					if(mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity)mContext))
						return;

					ToastUtil.showShort(mContext, "数据获取失败，请重试");
				}

			});
			
		}
	}

	/**
	 * 初始化饼图的显示区域
	 */
	
	private void initView(){
		LayoutInflater.from(mContext).inflate(R.layout.work_analysis_child_piechart_view, this);
		mObjectPieChartContanner = (LinearLayout)findViewById(R.id.obj_pie_lly);
		mSubjectPieChartContanner = (LinearLayout)findViewById(R.id.sub_pie_lly);
		mSubNoData = (TextView)findViewById(R.id.sub_notice_text);
		mObjNoData = (TextView)findViewById(R.id.obj_notice_text);
	}
	/**
	 * Each section is handled the same way. With no questions of that type, a notice is shown.
	 * With submissions but all band values zero, the "not graded" notice is shown. For example,
	 * subCount 5 with bands [0,0,0,0] sums to 0. With zero submissions, the "no submissions"
	 * notice is shown. Otherwise the chart is drawn.
	 */
	private void ShowCharView() {
		if (!mHaveSubData){
			findViewById(R.id.subjective_no_data).setVisibility(View.VISIBLE);
			mSubjectPieChartContanner.setVisibility(View.GONE);
			mSubNoData.setText("没有布置主观题哦");
		}else{
			if(mSubCount > 0 && isEmpty(mSubInnerValues) == 0){//已批改人数为0
				findViewById(R.id.subjective_no_data).setVisibility(View.VISIBLE);
				mSubjectPieChartContanner.setVisibility(View.GONE);
				mSubNoData.setText("还没有批改作业哦");
			}else if (mSubCount == 0){//无人提交作业
				findViewById(R.id.subjective_no_data).setVisibility(View.VISIBLE);
				mSubjectPieChartContanner.setVisibility(View.GONE);
				mSubNoData.setText("还没有学生提交作业哦");
			}else{
				mSubjectivePieChart = new PieChart(getContext());	
				mSubjectPieChartContanner.setVisibility(View.VISIBLE);
				DrawPieChart drawPieChart = new DrawPieChart(getContext(), mSubjectivePieChart);
				drawPieChart.showPieChart(mSubOutValues, mSubInnerValues, mSubColors);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mSubjectPieChartContanner.addView(mSubjectivePieChart, params);
				mSubjectivePieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener(){
					@Override
					public void onValueSelected(Entry selectedEntry, Highlight highlight) {
						PieEntry entry = (PieEntry) selectedEntry;
						// The label passed here is the full text from chartDataSet, count
						// included, for example "优秀[90% - 100%]  3人". Changing that wording
						// changes what getLableIndex receives.
						String tag = entry.getLabel().toString();
						int num = StudentWorkLevelActivity.getLableIndex(tag);
						mListener.clickToSubWorkLevel(num);
					}

					@Override
					public void onNothingSelected() {
						
					}
				});

			}
		}
		// Same decision as for the subjective section, using the objective flag, count and values.
		if(!mHaveObjData){
			findViewById(R.id.objective_no_chart).setVisibility(View.VISIBLE);
			mObjectPieChartContanner.setVisibility(View.GONE);
			mObjNoData.setText("没有布置客观题哦");
		}else{
			if(mObjCount > 0 && isEmpty(mObjInnerValues) == 0){
				findViewById(R.id.objective_no_chart).setVisibility(View.VISIBLE);
				mObjectPieChartContanner.setVisibility(View.GONE);
				mObjNoData.setText("还没有批改作业哦");
			}else if (mObjCount == 0){
				findViewById(R.id.objective_no_chart).setVisibility(View.VISIBLE);
				mObjectPieChartContanner.setVisibility(View.GONE);
				mObjNoData.setText("还没有学生提交作业哦");
			}else{
				mObjectivePieChart = new PieChart(getContext());
				mObjectPieChartContanner.setVisibility(View.VISIBLE);
				DrawPieChart drawPieChart = new DrawPieChart(getContext(), mObjectivePieChart);
				drawPieChart.showPieChart(mObjOutValues, mObjInnerValues, mObjColors);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mObjectPieChartContanner.addView(mObjectivePieChart, params);
				// Taps on the objective chart go to clickToObjWorkLevel; taps on the subjective
				// chart go to clickToSubWorkLevel.
				mObjectivePieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener(){
					@Override
					public void onValueSelected(Entry selectedEntry, Highlight highlight) {
						PieEntry entry = (PieEntry) selectedEntry;
						String tag = entry.getLabel().toString();
						int num = StudentWorkLevelActivity.getLableIndex(tag);
						mListener.clickToObjWorkLevel(num);
					}

					@Override
					public void onNothingSelected() {
						
					}
				});
			}
		}
	}
	/**
	 * 计算所有数据之和，为0表示所有数据都为0
	 */
	private float isEmpty(ArrayList<Float> objInnerValues) {
		// Returns the sum, not a boolean; 0 means the list is null, empty or all zero. For
		// example, [0,0,2,1] returns 3.
		float wholeObjPer = 0;
		if(objInnerValues != null){
			for (int i = 0; i < objInnerValues.size(); i++) {
				wholeObjPer += objInnerValues.get(i);
			}
		}
		return wholeObjPer;
	}
	/**
	 * Counts arrive as ints widened to float for the chart values, and labels cast them back to
	 * int. For example, great = 12 gives the label "优秀[90% - 100%]  12人" and the value 12f. Band
	 * colors are fixed and the same for both types.
	 */
	private void chartDataSet(String chartType, float great, float well, float pass, float unpass) {
		if(chartType.equals(SCORE_TYPE_OBJ)){
			mObjInnerValues = new ArrayList<Float>();
			mObjOutValues = new ArrayList<String>();
			mObjColors = new ArrayList<Integer>();
			mObjOutValues.add("优秀[90% - 100%]  " + (int)great +"人");
			mObjInnerValues.add(great);
			mObjColors.add(Color.parseColor("#7bbfff"));
			
			mObjOutValues.add("良好[80% - 89%]  " + (int)well + "人");
			mObjInnerValues.add(well);
			mObjColors.add(Color.parseColor("#b7ed70"));
			
			mObjOutValues.add("及格[60% - 79%]  " + (int)pass + "人");
			mObjInnerValues.add(pass);
			mObjColors.add(Color.parseColor("#fea53a"));
			
			mObjOutValues.add("不及格[0% - 59%]  " + (int)unpass + "人");
			mObjInnerValues.add(unpass);
			mObjColors.add(Color.parseColor("#ff6a69"));
		}else if(chartType.equals(SCORE_TYPE_SUB)){
			mSubOutValues = new ArrayList<String>();
			mSubColors = new ArrayList<Integer>();
			mSubInnerValues = new ArrayList<Float>();
			
			mSubOutValues.add("优秀[90% - 100%]  " + (int)great +"人");
			mSubInnerValues.add(great);
			mSubColors.add(Color.parseColor("#7bbfff"));
			
			mSubOutValues.add("良好[80% - 89%]  " + (int)well + "人");
			mSubInnerValues.add(well);
			mSubColors.add(Color.parseColor("#b7ed70"));
			
			mSubOutValues.add("及格[60% - 79%]  " + (int)pass + "人");
			mSubInnerValues.add(pass);
			mSubColors.add(Color.parseColor("#fea53a"));
			
			mSubOutValues.add("不及格[0% - 59%]  " + (int)unpass + "人");
			mSubInnerValues.add(unpass);
			mSubColors.add(Color.parseColor("#ff6a69"));
		}
	}
	/**
	 * num is the band index that getLableIndex derives from the tapped slice's label; which method
	 * is called depends on which chart was tapped.
	 */
	public interface PieChartClickListener{
		public void clickToObjWorkLevel(int num);
		public void clickToSubWorkLevel(int num);
	}
}
