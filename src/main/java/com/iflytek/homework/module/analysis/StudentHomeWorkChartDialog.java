/*
 * Shows a dialog with an area chart of a student's rank across past homework, fetched from the
 * score-rank service. setData must run before createDialog, because createDialog sends the request
 * with those ids. The dialog is built and requested only on the first call, and later calls return
 * the same instance. On success the parsed ranks fill mList and initView adds the chart to the
 * dialog's container; on failure the dialog is dismissed with a toast.
 */
package com.iflytek.homework.module.analysis;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.chart.AreaChartView;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

public class StudentHomeWorkChartDialog {

	private Dialog mDialog = null;
	/**
	 * Sent as the shwid request parameter, converted to text.
	 */
	private int mShwiud;
	private String mStudentid;
	private LinearLayout mContainlly;
	private Context mContext;
	/**
	 * Filled by JsonParse.getRankInfo on success, then read in reverse for the chart and passed
	 * whole to setRanks.
	 */
	private List<Rank> mList = new ArrayList<Rank> ();
	private String mClassid;
	
	public StudentHomeWorkChartDialog(Context ctx) {
		mContext = ctx;
	}
	
	public void setData(int shwid,String studentid,String classid) {
		mShwiud = shwid;
		mStudentid = studentid;
		mClassid = classid;
	}
	
	//创建dialog
	public Dialog createDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.MyDialog);
			mDialog.setContentView(R.layout.option);
	        mDialog.setCanceledOnTouchOutside(true);
	        mContainlly = (LinearLayout) mDialog.findViewById(R.id.contain_lly);
	        ImageView back = (ImageView) mDialog.findViewById(R.id.back);
	        mDialog.findViewById(R.id.ranktitle_tv).setVisibility(View.VISIBLE);
	        back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

	        httpRequest();
		}
		
		return mDialog;
	}
	
	
	private void httpRequest () {
		RequestParams params = new RequestParams();
		params.put("shwid", String.valueOf(mShwiud));
		params.put("classid", mClassid);
		params.put("userid", mStudentid);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
			UrlFactoryEx.getScoreRank(), new HomeworkHttpHandler.HttpCallBack() {
				@Override
				public void success(String result) {	
					// Parsing fills mList before initView reads it to build the chart.
					JsonParse.getRankInfo(result, mList);
					initView();
				}
				
				@Override
				public void fail(String result) {
					mDialog.dismiss();
					ToastUtil.showShort(mContext,
							"获取排名失败请重试");
				}
			});
	}
	
	private void initView () {
		//将mList 数据传递给 chartview
		AreaChartView chartView = new AreaChartView(mContext);
		int totalCount = 0;
		List<String> labels = new ArrayList<String>();
		List<Double> datas = new ArrayList<Double>();
		
		//倒序一下
		for(int i=mList.size()-1;i>=0;i--){
			Rank rankinfo = mList.get(i);
			if (totalCount ==0) {
				totalCount = rankinfo.getTotalCount();
			}
			if (totalCount < rankinfo.getTotalCount()) {
				totalCount = rankinfo.getTotalCount();
			}
			labels.add(rankinfo.getDate());
			datas.add((double)rankinfo.getRank());
		}

		//以屏幕宽度设置图表的宽度
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int scrWidth = dm.widthPixels;
		FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		// The chart width is the screen width minus 100 pixels, e.g. 980 on a 1080-pixel screen;
		// these are the params passed to addView below.
		LinearLayout.LayoutParams linparm = new LinearLayout.LayoutParams(
                    scrWidth-100, 
                    ViewGroup.LayoutParams.FILL_PARENT);
		parm.rightMargin = 20;
		parm.leftMargin = 20;
		chartView.setLayoutParams(parm);
		
		//绘图
		chartView.chartLabels(labels);
        chartView.chartDataSet(datas,totalCount);
        chartView.setRanks(mList);
        chartView.showView();
		
		//将view 加入 linerlayout
        mContainlly.addView(chartView, linparm);
	}
	
}
