/*
 * Shows one homework's score analysis for one class: two pie charts of score bands (objective
 * questions and overall) above an expandable per-question list. The Bundle constructor reads the
 * ids and counts and inflates the layout, but fetches nothing. Loading starts when handleMsg
 * receives action 2102787, which replaces the ids and counts first. Loading is two chained
 * requests: the rate report fills mCurrentWorkInfo, and only after it succeeds does httpMcvCount
 * fetch per-question counts and call showView. Each PieChartView gets mHandler and its chart type,
 * and messages with those types open a student list dialog.
 */
package com.iflytek.homework.module.analysis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.dialogs.SelectStudentListDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.SelectStudentTypeInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.analysis.PieChartView;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisBigQuestionInfo;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.model.BQueMcvInfo;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.AnalysisJsonParse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.PieData;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**显示分析结果所用的界面,通过该继承与刚打开页面类似的界面时，使用的handleMsg 去动态更新数据**/ 
public class AnalyticalTableView extends LinearLayout {

	private Context mContext;
	private View mRootView;
	
	/**
	 * Set true at the end of the Bundle constructor, after initView has inflated the layout.
	 */
	private boolean mIsLoaded = false;
	
	private LoadingView mLoadingView;
	
	private LinearLayout mPicLly = null;
	private LinearLayout mObjPicLly = null;
	
	private ExpandableListView mAnaylsisList = null;
	private AnalysisAdapter mAnalysisAdapter;
	
	/**
	 * Taken from mCurrentWorkInfo after the report is parsed; showView iterates it, so the report
	 * must have been parsed before showView runs.
	 */
	private List<AnalysisBigQuestionInfo> mCurrentBigQuestionlist = null;
	private String mCurHomeworkId;
	private AnalysisInfo mCurrentWorkInfo;
	
	private String mCurHwTitle;
	
	/**
	 * Chart slices are rebuilt as new lists by ShowCharView on every load, so these initial lists
	 * only hold until the first result arrives.
	 */
	private LinkedList<PieData> mChartData = new LinkedList<PieData>();
	
	private LinkedList<PieData> mObjchartData = new LinkedList<PieData>();
	
	/**
	 * Per-question counts from the second request, handed to the adapter alongside the big
	 * question list.
	 */
	private List<BQueMcvInfo> mBMcvInfos;
	
	/**
	 * Message code and chart type for the overall chart; showSelectStudentDialog maps it to isobj
	 * "0", and any other type to "1".
	 */
	private static final int PIETYPE = 2;
	
	private static final int OBJPIETYPE = 3;
	
	/**
	 * When true, httpRequest uses the alternative report URL and sends the id under "homeworkid"
	 * instead of "workid".
	 */
	private boolean isLanHw = false;
	
	private String mAllClsIds = "";

	private String homeType;
	
	private String voicetype;
	
	/**
	 * Created without a looper argument, so it runs on the thread that constructs this view.
	 * Message 1 is sent after every report response and does nothing. PIETYPE and OBJPIETYPE carry
	 * the score level in arg1.
	 */
	private Handler mHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
    			case 1:
    				break;
    			case PIETYPE:
    				showSelectStudentDialog(msg.arg1,PIETYPE);
				break;
    			case OBJPIETYPE:
    				showSelectStudentDialog(msg.arg1,OBJPIETYPE);
				break;
    			default:
    				break;
    			}
    		}
    	};
	
	public AnalyticalTableView(Context context) {
		super(context);
	}

	/**
	 * Reads the bundle before inflating, because initView only builds views while the fields are
	 * already set.
	 */
	public AnalyticalTableView(Context context, Bundle bundle) {
		super(context);
		mContext = context;
		initBundle(bundle);
		if(!mIsLoaded) {
			initView();
		}
		mIsLoaded = true;
	}
	
	/**
	 * Missing int keys give 0 and missing string keys give null; "islan" defaults to false.
	 */
	private void initBundle(Bundle bundle) {
		mCurrentWorkInfo = new AnalysisInfo();
		mCurHomeworkId = bundle.getString("workid");
		mCurHwTitle = bundle.getString("title");
		mCurrentWorkInfo.setClassId(bundle.getString("classid"));
		mAllClsIds = bundle.getString("classids");
		mCurrentWorkInfo.setTotalStuCount(bundle.getInt("count"));
		mCurrentWorkInfo.setSubmitStuCount(bundle.getInt("submitCount"));
		homeType = bundle.getString("homeType");
		voicetype = bundle.getString("voicetype");
		
		this.isLanHw = bundle.getBoolean("islan",false);
	}
	
	/**
	 * The loading view starts before the network check, so the spinner is shown and then stopped
	 * again when there is no connection, and no request is sent.
	 */
	private void httpRequest() {
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		
		if(!GlobalVariables.getNetWorkStatu()){
			ToastUtil.showShort(getContext(), "网络连接不可用,请连接网络!");
			mLoadingView.stopLoadingView();
			return;	
		}
		
		RequestParams params = new RequestParams();
		params.put("workid", mCurHomeworkId);
		params.put("classid", mCurrentWorkInfo.getClassId());
		// Default report request; for "islan" homework both the URL and the parameters are
		// replaced, keeping the same class id.
		String url = UrlFactoryEx.getReportRightRate();
		
		if(isLanHw){
			url = UrlFactoryEx.getReportRate();
			params = new RequestParams();
			params.put("homeworkid", mCurHomeworkId);
			params.put("classid", mCurrentWorkInfo.getClassId());
		}
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String jsonString) {
				// Skips all work if the context is gone or its Activity is destroyed; because &&
				// binds tighter than ||, the cast only runs when the context is an Activity.
				if(getContext() == null || getContext() instanceof Activity 
						&& CommonUtils.isActivityDestroyed((Activity)getContext()) ) {
					return;
				}
				int resultCode = CommonJsonParse.getRequestCode(jsonString);
				// A code of 1 means success. homeType "6" or "7" is parsed by volume and any other
				// value with the plain parser; both fill mCurrentWorkInfo in place.
				if(resultCode == 1) {
					if(StringUtils.isEqual("6",homeType)||StringUtils.isEqual("7",homeType)){
						AnalysisJsonParse.setQuestionInfosByVolume(jsonString, mCurrentWorkInfo);
					}else{
						AnalysisJsonParse.setQuestionInfos(jsonString, mCurrentWorkInfo);
					}
					mCurrentBigQuestionlist = mCurrentWorkInfo.getBigQuestionInfos();
					// The spinner is left running here; it is stopped only when the count request
					// finishes.
					httpMcvCount();
				}
				else{
					// Any code other than 1 shows the failure toast.
					fail(jsonString);
				}
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void fail(String reason) {
				if(getContext() == null || getContext() instanceof Activity 
						&& CommonUtils.isActivityDestroyed((Activity)getContext()) ) {
					return;
				}
				mLoadingView.stopLoadingView();
				ToastUtil.showShort(mContext, "数据获取失败，请重试");
			}
		});
		
	}
	
	/**
	 * Second step of loading. On success it stores the counts, builds the charts and list,
	 * broadcasts action 281 with no data through AppModule, and only then stops the spinner.
	 */
	public void httpMcvCount(){
		String url = UrlFactoryEx.getMcvCounts();
		RequestParams params = new RequestParams();
		params.put("workid", mCurHomeworkId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String jsonString) {
				if(getContext() == null || getContext() instanceof Activity 
						&& CommonUtils.isActivityDestroyed((Activity)getContext()) ) {
					return;
				}
				int resultCode = CommonJsonParse.getRequestCode(jsonString);
				if(resultCode == 1) {
					mBMcvInfos = AnalysisJsonParse.parseNewBQueMcInfo(jsonString);
					showView();
					AppModule.instace().broadcast(mContext, 281, null);
					mLoadingView.stopLoadingView();
				}else{
					// A non-1 code goes through the same path as a network failure.
					fail(jsonString);
				}
			}

			@Override
			public void fail(String reason) {
				if(getContext() == null || getContext() instanceof Activity 
						&& CommonUtils.isActivityDestroyed((Activity)getContext()) ) {
					return;
				}
				mLoadingView.stopLoadingView();
				ToastUtil.showShort(mContext, "数据获取失败，请重试");
			}
		});
	}
	
	
	/**
	 * The layout is inflated without a parent and added as the only child of this LinearLayout;
	 * the chart containers and list are looked up once and reused on every load.
	 */
	private void initView() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.analyticaltable_fragment, null);
		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
		mPicLly = (LinearLayout)mRootView.findViewById(R.id.pic_chart_lly);
		mObjPicLly = (LinearLayout)mRootView.findViewById(R.id.obj_chart_lly);
		mAnaylsisList = (ExpandableListView) mRootView.findViewById(R.id.analysis_listview);
		addView(mRootView);
	}
	
	/**
	 * Charts are redrawn on every load. The adapter is created only the first time, and only then
	 * is every group expanded and each big question marked selected. Later loads only replace the
	 * adapter's data and leave expansion as it was.
	 */
	private void showView() {
		ShowCharView();
		if(mAnalysisAdapter != null) {
			adapterNotify();
		} else{
			mAnalysisAdapter = new AnalysisAdapter(getContext());
			mAnalysisAdapter.setData(mCurrentBigQuestionlist, mAnaylsisList, mCurrentWorkInfo,mCurHomeworkId,mCurHwTitle,mAllClsIds,homeType,voicetype);
			mAnalysisAdapter.setBQueMcvInfos(mBMcvInfos);
			mAnaylsisList.setAdapter(mAnalysisAdapter);
			
			for(int i=0; i<mCurrentBigQuestionlist.size(); i++) {
				mAnaylsisList.expandGroup(i);
				mCurrentBigQuestionlist.get(i).setIsSelected(true);
			}
		}
	}
	
	private void adapterNotify(){
		mAnalysisAdapter.setData(mCurrentBigQuestionlist, mAnaylsisList, mCurrentWorkInfo,mCurHomeworkId,mCurHwTitle,mAllClsIds,homeType,voicetype);
		mAnalysisAdapter.setBQueMcvInfos(mBMcvInfos);
		mAnalysisAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Flag 0 fills the objective chart and flag 1 the overall chart. A chart with no slices has
	 * its title and container hidden.
	 */
	private void ShowCharView(){
		mChartData = new LinkedList<PieData>();
		mObjchartData = new LinkedList<PieData>();
		
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		//填充数据
		chartDataSet(0, mObjchartData);
		chartDataSet(1, mChartData);
		
		// Old chart views are removed first, so a repeated load does not stack a second chart
		// beside the first.
		mPicLly.removeAllViewsInLayout();
		mObjPicLly.removeAllViewsInLayout();
		final PieChartView pieview = new PieChartView(getContext());
		final PieChartView objpieview = new PieChartView(getContext());
		if(mChartData.size() == 0){
			mRootView.findViewById(R.id.pic_chart_title).setVisibility(View.GONE);
			mPicLly.setVisibility(View.GONE);
		}else{
			mPicLly.setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.pic_chart_title).setVisibility(View.VISIBLE);
			pieview.initView(mChartData,PIETYPE,mHandler);
			mPicLly.addView(pieview, mParams);
		}
		
		if(mObjchartData.size() == 0){
			mRootView.findViewById(R.id.obj_chart_title).setVisibility(View.GONE);
			mObjPicLly.setVisibility(View.GONE);
		}else{
			mRootView.findViewById(R.id.obj_chart_title).setVisibility(View.VISIBLE);
			mObjPicLly.setVisibility(View.VISIBLE);
			objpieview.initView(mObjchartData,OBJPIETYPE,mHandler);
			mObjPicLly.addView(objpieview, mParams);
			
		}
	}
	
	/**
	 * type is the level from msg.arg1 and is sent as text. With lineType PIETYPE and level 2, for
	 * example, the dialog gets isobj "0" and level "2" for the current class and homework.
	 */
	private void showSelectStudentDialog(int type ,int lineType) {
		SelectStudentTypeInfo info = new SelectStudentTypeInfo();
		info.setType(1);
		info.setClassid(mCurrentWorkInfo.getClassId());
		if(PIETYPE == lineType)
			info.setIsobj("0");
		else
			info.setIsobj("1");
		info.setLevel(type+"");
		info.setWorkid(mCurHomeworkId);
		SelectStudentListDialog dialog = new SelectStudentListDialog(getContext(),info ); 
		dialog.createDialog().show();
	}
	
	/**
	 * Adds a slice only for a band whose percentage is non-zero, in the order full, good, pass,
	 * fail. If good is 0 and the rest are 20, 50 and 30, three slices are added, labelled "20%",
	 * "50%" and "30%". The full label uses only the band's high score, the good and pass labels
	 * use "low~high", and the fail label means below its high score.
	 */
	private void chartDataSet(int flag,List<PieData> chartData){
		chartData.clear();
		AnalysisInfo.Classes full;
		AnalysisInfo.Classes good;
		AnalysisInfo.Classes pass;
		AnalysisInfo.Classes unpass;
		if(flag == 0){
			full = mCurrentWorkInfo.getObjFullRate();
			good = mCurrentWorkInfo.getObjGoodRate();
			pass = mCurrentWorkInfo.getObjPassRate();
			unpass = mCurrentWorkInfo.getObjUnPassRate();
		}else{
			full = mCurrentWorkInfo.getFullRate();
			good = mCurrentWorkInfo.getGoodRate();
			pass = mCurrentWorkInfo.getPassRate();
			unpass = mCurrentWorkInfo.getUnPassRate();
		}
		if(full.getPer() != 0)
			chartData.add(new PieData("满分("+full.getHigh()+"分)", full.getPer()+"%", full.getPer(), Color.parseColor("#297fef")));
		if(good.getPer() != 0)
			chartData.add(new PieData("优秀("+good.getLow()+"~"+good.getHigh()+"分)", good.getPer()+"%", good.getPer(), Color.parseColor("#FBC73D")));
		if(pass.getPer() != 0)
			chartData.add(new PieData("及格("+pass.getLow()+"~"+pass.getHigh()+"分)", pass.getPer()+"%", pass.getPer(), Color.parseColor("#0DAC50")));
		if(unpass.getPer() != 0)
			chartData.add(new PieData("不及格("+unpass.getHigh()+"分以下)", unpass.getPer()+"%", unpass.getPer(), Color.parseColor("#ff8800")));
	}
	

	/**
	 * Only action 2102787 is handled. It builds a fresh AnalysisInfo, so the class id and counts
	 * from the Bundle are replaced by the JSON values. Missing keys give "" or 0. If the JSON
	 * cannot be parsed, the request is still sent with the defaults. Title, class ids and homework
	 * type keep their Bundle values.
	 */
	public void handleMsg(Context context, int action, Object info) {
		switch (action) {
		case 2102787:
			mCurrentWorkInfo = new AnalysisInfo();
			try {
				JSONObject jo = new JSONObject(info.toString());
				mCurHomeworkId = jo.optString("workid", "");	//作业Id
				mCurrentWorkInfo.setClassId(jo.optString("classid", ""));	//班级id
				int allCount = jo.optInt("totalcount", 0);	//班级总人数
				int submitCount = jo.optInt("submitCount", 0); //提交人数
				mCurrentWorkInfo.setTotalStuCount(allCount);
				mCurrentWorkInfo.setSubmitStuCount(submitCount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpRequest();
			break;
		}
	}
}
