/*
 * Builds a report view for a Chinese text-reading homework. When handleMsg supplies a work id and
 * class id, it sends three HTTP requests whose results fill a grade-level pie chart, a list of
 * evaluated items, and a class score area chart. Every request shows the shared LoadingView first,
 * and its callbacks stop it. The callbacks skip all UI work once a hosting Activity is destroyed.
 * parseJson builds two lists that line up by index, one of items and one of their detailed scores.
 * The list adapter opens a detail screen for the item at the tapped position, passing along the
 * matching detailed model.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.iflytek.commonlibrary.chart.mychart.MyAreaChartView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.HttpCallBack;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.drawcharts.DrawPieChart;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisInfo;
import com.iflytek.homework.module.readanalysis.en_report.CnReportBean;
import com.iflytek.homework.module.readanalysis.en_report.CnReportModel;
import com.iflytek.homework.module.readanalysis.en_report.ReportCnDataVo;
import com.iflytek.homework.module.readanalysis.en_report.ReportVo;
import com.iflytek.homework.module.readanalysis.read_analysis_model.CnItemModel;
import com.iflytek.homework.module.readanalysis.read_analysis_model.CnReportNewModel;
import com.iflytek.homework.module.readanalysis.read_analysis_model.CnReportShell;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.chart.PieData;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 *  中文课文评测报告
 */
public class Cn_New_AnalyticalTableView extends LinearLayout {

	private Context mContext;
	private View mRootView;
	private LoadingView mLoadingView;
	/**
	 * Set true at the end of the Bundle constructor; initView runs only while this is false.
	 */
	private boolean mIsLoaded = false;
	/**
	 * When true, httpRequest switches to the alternate URL and to a parameter set keyed by
	 * homeworkid.
	 */
	private boolean isLanHw = false;
	private String mCurHomeworkId;
	private String mCurHwTitle;
	private AnalysisInfo mCurrentWorkInfo;
	private TextView tv_des, tv_great, tv_good, tv_ok, tv_bad;
	private LinearLayout ll_circle ;
	private LinearLayout ll_class, ll_des, ll_hint;
	private AllSizeListView list_item;
	private PieChart pieChart;
	private String mAllClsIds="";
	/**
	 * Filled from the bundle's count and later from totalcount in handleMsg.
	 */
	private int count;
	/**
	 * Two-decimal pattern used to round pie percentages; parseData creates it again on each call.
	 */
	private DecimalFormat df;
	/**
	 * outerValues, innerValues and colors line up by index in the order excellent, good, pass,
	 * fail, so showPieChart can pair each label, value and color.
	 */
	private ArrayList<String> outerValues;
	private ArrayList<Float> innerValues;
	private ArrayList<Integer> colors;
	/**
	 * Shown with one decimal in tv_scoreAvg; it is not read from the level response.
	 */
	private double readAvGrade;
	private String avGrade;
	 //报告
	private DecimalFormat df2;
	/**
	 * Rows of the section being parsed; createListData appends to it, so it is replaced with a new
	 * list before each section.
	 */
	private ArrayList<ReportCnDataVo> vos = new  ArrayList<ReportCnDataVo>();
	
	private LinkedList<PieData> data = new LinkedList<PieData>();
	
	//课文评测
	private TextView tv_scoreAvg;
	private TextView tv_timeAvg;
	private List<ReportVo> reportVos = new ArrayList<ReportVo>();
	private List<CnReportBean> reportDatas = new ArrayList<CnReportBean>();
	/**
	 * cnItens and allDatas line up by index: entry i of each comes from the same result element,
	 * and the adapter reads both with the same position.
	 */
	private List<CnItemModel> cnItens = new ArrayList<>();
	private List<CnReportNewModel> allDatas = new ArrayList<>();
	private LinearLayout content_lly;
	/**
	 * Flat list of every sentence cell from every item, cleared at the start of each parseJson and
	 * handed whole to each detail screen.
	 */
	ArrayList<EnTextDetaliVo>  datas = new ArrayList<EnTextDetaliVo>();
	public Cn_New_AnalyticalTableView(Context context) {
		super(context);
	}

	/**
	 * Only reads arguments and inflates the layout; no request is sent until handleMsg runs.
	 */
	public Cn_New_AnalyticalTableView(Context context, Bundle bundle) {
		super(context);
		mContext = context;
		initBundle(bundle);
		if (!mIsLoaded) {
			initView();
		}
		mIsLoaded = true;
	}

	/**
	 * Missing string keys leave the matching fields null. Missing numeric keys give 0 and missing
	 * booleans give false, as Bundle defaults.
	 */
	private void initBundle(Bundle bundle) {

		mCurrentWorkInfo = new AnalysisInfo();
		mCurHomeworkId = bundle.getString("workid");
		mCurHwTitle = bundle.getString("title");
		mCurrentWorkInfo.setClassId(bundle.getString("classid"));
		mAllClsIds = bundle.getString("classids");
		mCurrentWorkInfo.setTotalStuCount(bundle.getInt("count"));
		isLanHw = bundle.getBoolean("islan", false);
		 avGrade = bundle.getString("avGrade");//分数
		 readAvGrade = bundle.getDouble("readAvGrade", 0);//分数
		count =  bundle.getInt("count");
	}

	/**
	 * Requests the grade-level distribution for the work and class; parseData draws the result.
	 */
	private void initData() {

		// The loading view is shown before the network check and is stopped again when the
		// device is offline.
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		if (!GlobalVariables.getNetWorkStatu()) {
			mLoadingView.stopLoadingView();
			ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("workid", mCurHomeworkId);
		params.put("classid", mCurrentWorkInfo.getClassId());
		String url = UrlFactoryEx.getAudioReport_Level();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,url, new HttpCallBack() {
			@Override
			public void success(String result) {

				// Work continues when the context is not an Activity or when it is still alive.
				// Otherwise the result is dropped, and the loading view is not stopped by this
				// callback.
				if (!(mContext instanceof Activity)|| !(CommonUtils.isActivityDestroyed((Activity) mContext))) {
					if(!StringUtils.isEmpty(result)){
						parseData(result);
					}else{
						fail(result);
					}
					mLoadingView.stopLoadingView();
				}
			}

			@Override
			public void fail(String result) {

				if (!(mContext instanceof Activity)|| !(CommonUtils.isActivityDestroyed((Activity) mContext))) {
					mLoadingView.stopLoadingView();
					ToastUtil.showShort(mContext, "数据获取失败，请重试");
				}
			}
		});
	}

	/**
	 * Turns the four level counts into percentages for the pie chart. Example: counts 1, 1, 1 give
	 * sum 3. 1/3 times 100 is 33.333, which the ".##" pattern formats as "33.33", so 33.33 is
	 * stored.
	 */
	private void parseData(String result) {

		df=new DecimalFormat(".##");
		// Clearing the old chart first keeps repeated handleMsg calls from stacking charts in
		// ll_circle.
		ll_circle.removeAllViews();
		data.clear();
		pieChart = new PieChart(mContext);
		DrawPieChart chart = new DrawPieChart(mContext, pieChart);
		outerValues = new ArrayList<String>();
		innerValues = new ArrayList<Float>();
		colors = new ArrayList<Integer>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			int audioTime = jsonObject.optInt("audioTime");//答题时间
			JSONObject levelJson = jsonObject.getJSONObject("level");
			int a =levelJson.optInt("aCount");
			int b =levelJson.optInt("bCount");
			int c =levelJson.optInt("cCount");
			int d =levelJson.optInt("dCount");
			int sum = a+b+c+d;
			// A zero sum means no results to chart. In that case the average score and average
			// time texts are also left untouched.
			if(sum!=0){
			    // Multiplying by 1.0 forces floating division; plain int a/sum would give 0 for
			    // any a below sum.
			    float aCount=(float) ((a*1.0)/sum);
			    // A string that StringUtils.parseFloat cannot read falls back to 0.
			    aCount=StringUtils.parseFloat(df.format(aCount*100),0);
			    float bCount=(float) ((b*1.0)/sum);
			    bCount=StringUtils.parseFloat(df.format(bCount*100),0);
			    float cCount=(float) ((c*1.0)/sum);
			    cCount=StringUtils.parseFloat(df.format(cCount*100),0);
			    float dCount=(float) ((d*1.0)/sum);
			    dCount=StringUtils.parseFloat(df.format(dCount*100),0);
				tv_scoreAvg.setText(CommonUtilsEx.getNumber(readAvGrade, 1)+"分");
				tv_timeAvg.setText(audioTime+"秒");
				// Both texts end in a one-character unit, so only the number in front of it is
				// enlarged.
				setFrontTextBigger(tv_scoreAvg.getText(),tv_scoreAvg);
				setFrontTextBigger(tv_timeAvg.getText(),tv_timeAvg);
			    outerValues.add("优秀"+CommonUtils.getNumber((aCount), 1)+"%");
			    outerValues.add("良好"+CommonUtils.getNumber((bCount), 1)+"%");
			    outerValues.add("及格"+CommonUtils.getNumber((cCount), 1)+"%");
			    outerValues.add("不及格"+CommonUtils.getNumber(dCount, 1)+"%");
		        innerValues.add(aCount);
		        innerValues.add(bCount);
		        innerValues.add(cCount);
		        innerValues.add(dCount);
		        colors.add(Color.parseColor("#b7ed70"));
		        colors.add(Color.parseColor("#7bbfff"));
		        colors.add(Color.parseColor("#feab3a"));
		        colors.add(Color.parseColor("#ff6a69"));
				ll_hint.setVisibility(View.GONE);
                ll_des.setVisibility(View.GONE);
				ll_circle.setVisibility(View.VISIBLE);
				// The pie is filled before it is added to ll_circle at full width and height.
				chart.showPieChart(outerValues, innerValues,colors);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				ll_circle.addView(pieChart, params);
			}else{
				// ll_circle is hidden here, and the non-empty branch sets it back to
				// visible.
				ll_hint.setVisibility(View.VISIBLE);
                ll_des.setVisibility(View.GONE);
                ll_circle.setVisibility(View.GONE);
			}
				} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShort(mContext, "数据获取失败，请重试");
		}
	}
	
	/**
	 * Enlarges every character except the last to 1.3 times the current size. For example, "85.5分"
	 * at a 20 px text size gets "85.5" at 26 px, while the final unit character keeps 20 px.
	 */
	private void setFrontTextBigger(CharSequence text, TextView tv) {
		int bigSize = (int) (tv.getTextSize() * 1.3);
		Spannable objSpannable = new SpannableString(text);
		objSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0, text.length()-1,
				0);
		tv.setText(objSpannable);
	}
	
	/***
	 * 课文评测的是数据
	 */
	private void httpRequest() {
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		if (!GlobalVariables.getNetWorkStatu()) {
			mLoadingView.stopLoadingView();
			ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("workid", mCurHomeworkId);
		params.put("classid", mCurrentWorkInfo.getClassId());
		params.put("voiceType", "3");
		String url = UrlFactoryEx.requestEvalReport();
		if (isLanHw) {
			url = UrlFactoryEx.getReportRate();
			params = new RequestParams();
			params.put("homeworkid", mCurHomeworkId);
			params.put("classid", mCurrentWorkInfo.getClassId());
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,url, new HttpCallBack() {
			@Override
			public void success(String result) {
				if (!(mContext instanceof Activity)|| !(CommonUtils.isActivityDestroyed((Activity) mContext))) {
					int code = CommonJsonParse.getRequestCode(result);
					// Only a request code of 1 counts as success; any other code runs fail.
					if (code != 1) {
						fail(result);
					} else {
						parseJson(result);
					}
					mLoadingView.stopLoadingView();
				}
			}

			@Override
			public void fail(String result) {
				if (!(mContext instanceof Activity)|| !(CommonUtils.isActivityDestroyed((Activity) mContext))) {
					mLoadingView.stopLoadingView();
					ToastUtil.showShort(mContext, "数据获取失败，请重试");
				}
			}
		});
	}
	
	
	// 课文评测数据解析
	private void parseJson(String result) {
		df2=new DecimalFormat(".#");
		cnItens.clear();
		allDatas.clear();
		datas.clear();
		try {
			// Any exception stops parsing at the current item. Items already finished stay in the
			// lists, and the adapter is still set at the end.
			JSONObject json = new JSONObject(result);
			JSONObject data = json.optJSONObject("data");
			JSONArray jsonArray =  data.optJSONArray("result");
			int length = jsonArray.length();
			for(int i=0;i<length;i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				String title =  jsonObject.optString("title");
				String mainid =  jsonObject.optString("mainid");
				double avgScore =  jsonObject.optDouble("avgScore");
				int index =  jsonObject.optInt("index");
			    CnItemModel cnItemModel = new CnItemModel(mainid, title, avgScore, index);
			    JSONObject detaiObj = jsonObject.optJSONObject("detail");
			    // detail may arrive as a nested object or as a JSON-encoded string, so the string
			    // form is parsed when no object is found.
			    if(detaiObj == null){
			    	String  detail = jsonObject.optString("detail");
			    	detaiObj  = new JSONObject(detail);
			    }
			    int tone_score = detaiObj.optInt("tone_score");
			    int phone_score = detaiObj.optInt("phone_score");
			    int cerScore = detaiObj.optInt("cerScore");
			    int fluency_score = detaiObj.optInt("fluency_score");
			    int integrity_score = detaiObj.optInt("integrity_score");
			    JSONArray cerSentenceList = detaiObj.optJSONArray("cerSentenceList");
				// Cells from every sentence of every item are appended to the one shared datas
				// list.
				if(cerSentenceList != null){
					int cerSentenceListlength = cerSentenceList.length();
					for(int in=0;in<cerSentenceListlength;in++){
						JSONObject object = cerSentenceList.optJSONObject(in);
						JSONArray cerCellList = object.optJSONArray("cerCellList");
						for(int cerCellListIndex = 0; cerCellListIndex<cerCellList.length();cerCellListIndex++){
							JSONObject cerCellObject = cerCellList.getJSONObject(cerCellListIndex);
							String cerCellWordStatus = cerCellObject.optString("cerCellWordStatus");
							String cerCellResultNum = cerCellObject.optString("cerCellResultNum");
							String cerCellWord = cerCellObject.optString("cerCellWord");
							EnTextDetaliVo vo = new EnTextDetaliVo(cerCellWord,String.valueOf(cerCellResultNum), cerCellWordStatus);
						    datas.add(vo);
						}
					}
					 
				}
				List<CnReportBean> itemReports = new ArrayList<CnReportBean>();
				JSONArray cerSectionList = detaiObj.optJSONArray("cerSectionList");
				// Section k is filled into the row template from createListData(k): 7
				// initial-consonant rows for k 0, 8 final rows for k 1, and 4 tone rows for any
				// later k.
				for(int k=0;k<cerSectionList.length();k++){
				    vos =new ArrayList<ReportCnDataVo>();
					createListData(k);
					JSONObject jsonObject1 =  cerSectionList.getJSONObject(k);
					JSONArray cerCellListArray = jsonObject1.optJSONArray("cerCellList");
					String cerSectionName = jsonObject1.optString("cerSectionName");
					int length2 =cerCellListArray.length();
					// Cell 0 is skipped, and cell m fills row m-1. For example, a first section
					// with 8 cells fills rows 0 to 6 from cells 1 to 7. A cell count above the row
					// count plus one makes vos.get throw.
					for(int m=1;m<length2;m++){
						JSONObject cerCellListJsonObject =cerCellListArray.getJSONObject(m);
						String cerCellWord =cerCellListJsonObject.optString("cerCellWord");
						float cerCellResultNum = StringUtils.parseFloat(cerCellListJsonObject.optString("cerCellResultNum"), 0.0F) ;
						ReportCnDataVo vo = vos.get(m-1);
						vo.setContent(cerCellWord);
						vo.setPercent(cerCellResultNum);
					}
					
					CnReportBean reportbean = new CnReportBean(cerSectionName, vos);
					itemReports.add(reportbean);
				} 
				// Both lists are appended only after the whole item parses, so a failure mid-item
				// adds to neither and the indexes stay aligned.
				CnReportNewModel cnReportNewModel = new CnReportNewModel(tone_score, phone_score, cerScore, fluency_score, integrity_score,itemReports);
				allDatas.add(cnReportNewModel);
				cnItens.add(cnItemModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set outside the try, so the list refreshes even after a partial parse.
		list_item.setAdapter(new ItemAdapter());
	}
	
	 // 课文评测数据解析
	private void parseJsonData(String result) {
		df2=new DecimalFormat(".#");
		reportDatas.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String detailInfo = jsonObject.optString("detailInfo");
			JSONObject detailInfoJSONObject = new JSONObject(detailInfo);
			// getJSONArray throws when cerSectionList is missing, which leaves reportDatas empty;
			// setData then only clears the container.
			JSONArray cerSectionList = detailInfoJSONObject.getJSONArray("cerSectionList");
			for(int i=0;i<cerSectionList.length();i++){
				vos =new ArrayList<ReportCnDataVo>();
				createListData(i);
				JSONObject jsonObject1 =  cerSectionList.getJSONObject(i);
				JSONArray cerCellListArray = jsonObject1.optJSONArray("cerCellList");
				String cerSectionName = jsonObject1.optString("cerSectionName");
				int length2 =cerCellListArray.length();
				for(int j=1;j<length2;j++){
					JSONObject cerCellListJsonObject =cerCellListArray.getJSONObject(j);
					String cerCellWord =cerCellListJsonObject.optString("cerCellWord");
					float cerCellResultNum = StringUtils.parseFloat(cerCellListJsonObject.optString("cerCellResultNum"), 0.0F) ;
					ReportCnDataVo vo = vos.get(j-1);
					vo.setContent(cerCellWord);
					vo.setPercent(cerCellResultNum);
				}
				
				CnReportBean reportbean = new CnReportBean(cerSectionName, vos);
				reportDatas.add(reportbean);
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		setData(reportDatas);
	}
	
	//课文评测数据显示
	private void setData(List<CnReportBean> reportDatas) {
		content_lly.removeAllViews();
		ArrayList<CnReportModel> models = new ArrayList<CnReportModel>();
		for(int i=0;i<reportDatas.size();i++){
			CnReportBean cnReportBean = reportDatas.get(i);
			// The true flag marks a title row; its type text is the section name.
			CnReportModel model = new CnReportModel(cnReportBean.getTitleName(), "", 0, true);
			models.add(model);
			ArrayList<ReportCnDataVo> vos = cnReportBean.getReportVos();
			for(int j=0;j<vos.size();j++){
				 ReportCnDataVo ReportCnDataVo1 = vos.get(j);
				 CnReportModel model2 = new CnReportModel(ReportCnDataVo1.getSentence(), ReportCnDataVo1.getContent(), ReportCnDataVo1.getPercent(), false);
				 models.add(model2);
			}
		}
		for(int index=0;index<models.size();index++){
			CnReportModel reportModel = models.get(index);
			// A title view and a content view are inflated on every pass, but only the one
			// matching the row kind is added.
			View titleView = LayoutInflater.from(mContext).inflate(R.layout.adapter_title, null);
			TextView title_name = (TextView)titleView.findViewById(R.id.title_name);
			TextView tv_type_eval = (TextView)titleView.findViewById(R.id.tv_type_eval);
			TextView tv_evaluate_title = (TextView)titleView.findViewById(R.id.tv_evaluate_title);
			
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.adapter_content, null);
			TextView tv_type = (TextView)contentView.findViewById(R.id.tv_type);
			TextView tv_word = (TextView)contentView.findViewById(R.id.tv_word);
			TextView tv_evaluate = (TextView)contentView.findViewById(R.id.tv_evaluate);
			View view_line = contentView.findViewById(R.id.view_line);
			View view_line2 = contentView.findViewById(R.id.view_line2);
			if(reportModel.isTitle()){
				title_name.setText(reportModel.getType());
				content_lly.addView(titleView);
				// These indexes are only the section headers when the first two sections have
				// exactly 7 and 8 rows. Other titles keep the layout's own header texts.
				if(index == 0){
					tv_type_eval.setText("声母类别");
					tv_evaluate_title.setText("准确率");
				}else if(index == 8){
					tv_type_eval.setText("韵母类别");
					tv_evaluate_title.setText("准确率");
				}
				else if(index == 17){
					tv_type_eval.setText("声调类别");
					tv_evaluate_title.setText("准确率");
				}
			}else{
				tv_type.setText(reportModel.getType());
				// An empty or null word shows "/" in both the word and the accuracy columns.
				if(reportModel.getWords() != null && !reportModel.getWords().equals("")){
				   tv_word.setText(reportModel.getWords());
				}else{
					tv_word.setText("/");
				}
				if(reportModel.getWords() != null && !reportModel.getWords().equals("")){
					// Values above 100 show as 0%. Otherwise the value is rounded to one decimal,
					// so 87.46 becomes "87.5" and shows as 87.5%.
					if(reportModel.getPercent()>100){
						tv_evaluate.setText("0%");
					}else{
						tv_evaluate.setText(StringUtils.parseFloat(df2.format(reportModel.getPercent()), 0.0f)+"%");
					}
				}else{
					tv_evaluate.setText("/");
				}
				// The last row of each section and the final row use view_line2 instead of
				// view_line, marking the section boundary.
				if(index==7 ||index ==16|| index == models.size()-1){
					view_line.setVisibility(View.GONE);
					view_line2.setVisibility(View.VISIBLE);
				}else{
					view_line.setVisibility(View.VISIBLE);
					view_line2.setVisibility(View.GONE);
				}
				content_lly.addView(contentView);
			}
		}
		
	}

	/**
	 * Requests the class score history. It uses camelCase keys plus the current user id as safeid,
	 * and reads the result code from the "code" field.
	 */
	private void httpRequestClassReport() {
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		if (!GlobalVariables.getNetWorkStatu()) {
			mLoadingView.stopLoadingView();
			ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("workId", mCurHomeworkId);
		params.put("classId", mCurrentWorkInfo.getClassId());
		params.put("safeid", GlobalVariables.getCurrentUserInfo().getUserId());
		String url = UrlFactoryEx.getClassReportData();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,url, new HttpCallBack() {
			@Override
			public void success(String result) {
				
				if (!(mContext instanceof Activity)|| !(CommonUtils.isActivityDestroyed((Activity) mContext))) {
					int code = CommonJsonParse.getRequestCode(result, "code");
					if (code != 1) {
						fail(result);
					} else {
						parseReportData(result);
					}
					mLoadingView.stopLoadingView();
				}
			}

			@Override
			public void fail(String result) {
				if (!(mContext instanceof Activity)|| !(CommonUtils.isActivityDestroyed((Activity) mContext))) {
					mLoadingView.stopLoadingView();
					ToastUtil.showShort(mContext, "数据获取失败，请重试");
				}
			}
		});
	}

	// 言之有才数据解析
	private void parseReportData(String result) {
		reportVos.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray dataJsonArray = jsonObject.optJSONArray("data");
			for (int i = 0; i < dataJsonArray.length(); i++) {
				JSONObject dataJsonObj = dataJsonArray.optJSONObject(i);
				int score = dataJsonObj.optInt("score",0);
				String  date =  dataJsonObj.optString("date");
				ReportVo reportVo = new ReportVo(date, score);
				reportVos.add(reportVo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initReportView(reportVos);
	}
	
	//言之有才数据展示
	private void initReportView(List<ReportVo> reportVos) {
		ll_class.removeAllViews();
		MyAreaChartView chartView = new MyAreaChartView(mContext, true);
		if (reportVos == null || reportVos.size() == 0) {
		} else {
			List<String> labels = new ArrayList<String>();
			List<Double> datas = new ArrayList<Double>();
			int size = reportVos.size();
			List<Rank> result = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				ReportVo reportVo = reportVos.get(i);
				Rank rankinfo = new Rank();
				rankinfo.setDate(reportVo.getDate());
				rankinfo.setRank(reportVo.getScore());
				labels.add(rankinfo.getDate());
				datas.add((double) rankinfo.getRank());
				result.add(rankinfo);
			}
			LayoutParams parm = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// The 20-unit left and right margins are pixels, since LayoutParams margins take raw
			// pixel values.
			parm.rightMargin = 20;
			parm.leftMargin = 20;
			chartView.setLayoutParams(parm);
			chartView.chartLabels(labels);
			chartView.chartDataSet(datas, 100d);
			chartView.setRanks(result);
			chartView.showView();
			ll_class.addView(chartView);
		}

	}

	

	/**
	 * Must run before any request, because every callback uses the loading view and the containers
	 * bound here.
	 */
	private void initView() {

		mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_new_cn_report, null);
		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
		ll_circle = (LinearLayout) mRootView.findViewById(R.id.ll_circle);
		tv_des = (TextView) mRootView.findViewById(R.id.tv_des);
		tv_great = (TextView) mRootView.findViewById(R.id.tv_great);
		tv_good = (TextView) mRootView.findViewById(R.id.tv_good1);
		tv_ok = (TextView) mRootView.findViewById(R.id.tv_ok1);
		tv_bad = (TextView) mRootView.findViewById(R.id.tv_bad1);
		ll_class = (LinearLayout) mRootView.findViewById(R.id.ll_class);
		ll_des = (LinearLayout) mRootView.findViewById(R.id.ll_des);
		ll_hint = (LinearLayout) mRootView.findViewById(R.id.ll_hint);
		tv_scoreAvg = (TextView)mRootView.findViewById(R.id.tv_socreAvg);
	    tv_timeAvg = (TextView)mRootView.findViewById(R.id.tv_timeAvg);
	    
	    /**
		 * 课文评测列表
		 */
		list_item = (AllSizeListView)mRootView.findViewById(R.id.list_item);
		content_lly = (LinearLayout)mRootView.findViewById(R.id.content_lly);
		addView(mRootView);
	}

	/**
	 * Only the one message code in the switch is handled; any other what value is ignored. obj is
	 * read through toString as JSON.
	 */
	public void handleMsg(Context context, int what, Object obj) {
		
		switch (what) {
		case 2102787:
			// The work info is replaced before parsing, so if the JSON fails the class id stays
			// unset, and the requests still go out.
			mCurrentWorkInfo = new AnalysisInfo();
			try {
				JSONObject json = new JSONObject(obj.toString());
				mCurHomeworkId = json.optString("workid", "");
			    mCurrentWorkInfo.setClassId(json.optString("classid", ""));
                int allCount =  json.optInt("totalcount", 0);
				// The same avgrade field is kept both as an int string and as a double, and only
				// the double is displayed.
				avGrade = String.valueOf(json.optInt("avgrade", 0));
				readAvGrade = json.optDouble("avgrade", 0);
				mCurrentWorkInfo.setTotalStuCount(allCount);
				count = mCurrentWorkInfo.getTotalStuCount();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// All three requests go out together, and their responses may arrive in any order. The
			// first callback to finish stops the shared loading view.
			initData();
			httpRequest();
			httpRequestClassReport();
			break;
		}

	}
	
	/**
	 * 为listview数据赋值
	 */
	private void createListData(int i) {
		if(i==0){
			ReportCnDataVo ReportCnDataVo0 = new ReportCnDataVo();
			ReportCnDataVo0.sentence = "双唇音b,p,m";
			
			ReportCnDataVo ReportCnDataVo1 = new ReportCnDataVo();
			ReportCnDataVo1.sentence = "唇齿音f";
			
			ReportCnDataVo ReportCnDataVo2 = new ReportCnDataVo();
			ReportCnDataVo2.sentence = "舌尖前音z,c,s";
			
			ReportCnDataVo ReportCnDataVo3 = new ReportCnDataVo();
			ReportCnDataVo3.sentence = "舌尖中音d,t,n,l";
			
			ReportCnDataVo ReportCnDataVo4 = new ReportCnDataVo();
			ReportCnDataVo4.sentence = "舌尖后音zh,ch,sh,r";
			
			ReportCnDataVo ReportCnDataVo5 = new ReportCnDataVo();
			ReportCnDataVo5.sentence = "舌面音j,q,x";
			
			ReportCnDataVo ReportCnDataVo6 = new ReportCnDataVo();
			ReportCnDataVo6.sentence = "舌根音g,k,h";
			
			vos.add(ReportCnDataVo0);
			vos.add(ReportCnDataVo1);
			vos.add(ReportCnDataVo2);
			vos.add(ReportCnDataVo3);
			vos.add(ReportCnDataVo4);
			vos.add(ReportCnDataVo5);
			vos.add(ReportCnDataVo6);
		}else if(i==1){
			ReportCnDataVo ReportCnDataVo7 = new ReportCnDataVo();
			ReportCnDataVo7.sentence = "舌面元音单韵母a,o,e,i,u,ü";
			
			ReportCnDataVo ReportCnDataVo8 = new ReportCnDataVo();
			ReportCnDataVo8.sentence = "舌面元音单韵母-i(出现在z,c,s之后)-i(zh,ch,sh,r之后)";
			
			ReportCnDataVo ReportCnDataVo9 = new ReportCnDataVo();
			ReportCnDataVo9.sentence = "卷舌单韵母er";
			
			ReportCnDataVo ReportCnDataVo10 = new ReportCnDataVo();
			ReportCnDataVo10.sentence = "前响复韵母ai,ei,ao,ou";
			
			ReportCnDataVo ReportCnDataVo11 = new ReportCnDataVo();
			ReportCnDataVo11.sentence = "中响复韵母iu,iao,ui,uai";
			
			ReportCnDataVo ReportCnDataVo12 = new ReportCnDataVo();
			ReportCnDataVo12.sentence = "后响复韵母ia,ie,uo,ua,üe";
			
			ReportCnDataVo ReportCnDataVo13 = new ReportCnDataVo();
			ReportCnDataVo13.sentence = "前鼻音韵母an,en,ian,uan,üan,in,un,ün";
			
			ReportCnDataVo ReportCnDataVo14 = new ReportCnDataVo();
			ReportCnDataVo14.sentence = "后鼻音韵母ang,eng,uang,ing,ueng,ong,iong";
			
			vos.add(ReportCnDataVo7);
			vos.add(ReportCnDataVo8);
			vos.add(ReportCnDataVo9);
			vos.add(ReportCnDataVo10);
			vos.add(ReportCnDataVo11);
			vos.add(ReportCnDataVo12);
			vos.add(ReportCnDataVo13);
			vos.add(ReportCnDataVo14);
		}else{
			ReportCnDataVo ReportCnDataVo15 = new ReportCnDataVo();
			ReportCnDataVo15.sentence = "阴平第1声";
			
			ReportCnDataVo ReportCnDataVo16 = new ReportCnDataVo();
			ReportCnDataVo16.sentence = "阳平第2声";
			
			ReportCnDataVo ReportCnDataVo17 = new ReportCnDataVo();
			ReportCnDataVo17.sentence = "上声第3声";
			
			ReportCnDataVo ReportCnDataVo18 = new ReportCnDataVo();
			ReportCnDataVo18.sentence = "去声第4声";
			
			vos.add(ReportCnDataVo15);
			vos.add(ReportCnDataVo16);
			vos.add(ReportCnDataVo17);
			vos.add(ReportCnDataVo18);
			
		}
	}
	
	
	/**
	 * Asks for a count for the current work. A code of 1 only stops the loading view, and the
	 * response body is not read.
	 */
	public void httpMcvCount() {
		String url = UrlFactoryEx.getMcvCount();
		RequestParams params = new RequestParams();
		params.put("workid", mCurHomeworkId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HttpCallBack() {

					@Override
					public void success(String result) {
						if (!(mContext instanceof Activity)|| !(CommonUtils.isActivityDestroyed((Activity) mContext))) {
							int code = CommonJsonParse.getRequestCode(result);
							if (code == 1) {
								mLoadingView.stopLoadingView();
							} else {
								fail(result);
							}
						}
					}

					@Override
					public void fail(String result) {
						if (!(mContext instanceof Activity)|| !(CommonUtils.isActivityDestroyed((Activity) mContext))) {
							mLoadingView.stopLoadingView();
							ToastUtil.showShort(mContext, "数据获取失败，请重试");
						}
					}
				});
	}
	
	//课文评测列表适配器
	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			return cnItens != null && cnItens.size()!=0 ? cnItens.size():0;
		}

		@Override
		public CnItemModel getItem(int position) {
			return cnItens.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new ViewHolder inflates its row only when no view is recycled; otherwise the
			// holder stored in the tag is reused.
			final CnItemModel item = getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = holder.itemView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTitle.setText("课文评测-中文评测题");
			// The score shown is the item's cerScore, formatted with one decimal place and a unit
			// suffix.
			holder.mAvgScore.setText(CommonUtils.getNumber((float) item.getCerScore(), 1)+"分");
			holder.ll_test_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position indexes allDatas, which lines up with cnItens because parseJson
					// appends both together. The full flattened datas list goes along with it.
					if(allDatas != null && allDatas.size() != 0){
						CnReportShell.startActivity(mContext, item.getTitle(), item.getCerScore(), allDatas.get(position),datas);
					}else{
						com.iflytek.elpmobile.utils.ToastUtil.showShort(mContext, "还没有人提交作业哦");
					}
				}
			});
			return convertView;
		}

		/**
		 * Inflates the chapter row layout once and keeps its child views for reuse through the row
		 * tag.
		 */
		class ViewHolder {
			private final View itemView ;
			private final ImageView mImg;
			private final TextView mTitle;
			private final TextView mAvgScore;
			private LinearLayout ll_test_item;
			public ViewHolder() {
				itemView = View.inflate(mContext, R.layout.homework_word_chapter, null);
				mImg = (ImageView) itemView.findViewById(R.id.img);
				mTitle = (TextView) itemView.findViewById(R.id.title);
				mAvgScore = (TextView) itemView.findViewById(R.id.avg_score);
				ll_test_item = (LinearLayout) itemView.findViewById(R.id.ll_test_item);
		
			}
		}
	}
}
