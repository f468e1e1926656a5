/*
 * Builds the header shown above the history list: a radar chart of per-category values and a line
 * chart of ranking series. Each setData call clears the view, inflates a fresh layout and rebuilds
 * both charts from the given lists, so it can be called again to redraw.
 */
package com.iflytek.homework.achievement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.views.LineView;
import com.iflytek.commonlibrary.views.RadarView;
import com.iflytek.homework.R;
import com.iflytek.homework.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

public class StuReportForAdviserTopView extends LinearLayout{


	private LinearLayout mRadarchart_lly;
	private LinearLayout mBarchart_lly;
	private RadarView mRadarView;
	private LineView mLineView;
	private Context mContext;
	private List<KeyModel> mRadarData;
	private List<List<KeyModel>> mChartData;
	private String mStuCount;

	public StuReportForAdviserTopView(Context context) {
		super(context);
		this.mContext=context;
	}

	/**
	 * All three arguments must be non-null, and stuCount and every value must parse as integers,
	 * or initView throws.
	 */
	public void setData(List<KeyModel> radarData, List<List<KeyModel>> chartData,String stuCount){
		mRadarData=radarData;
		mChartData=chartData;
		mStuCount=stuCount;
		initView();
	}

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		this.removeAllViews();
		View top = LayoutInflater.from(mContext).inflate(R.layout.adviser_stureport_top, null);
		mRadarchart_lly = (LinearLayout) top.findViewById(R.id.radarchart_lly);
		// The LineView is looked up under the id barchart_lly in the inflated layout.
		mLineView = (LineView) top.findViewById(R.id.barchart_lly);
		initRadarView();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.addView(top, lp);
		initLineView();
	}

	/**
	 * 初始化排名趋势图
	 */
	private void initLineView(){
		List<String> nameList=new ArrayList<String>();
		List<List<Integer>> valueList=new ArrayList<>();
		// Each series keeps only its non-zero values, and its label is the code of the last
		// non-zero entry: values 0, 3, 5 with codes A, B, C give [3, 5] labelled C. A series that
		// is all zero is dropped.
		for(int i=0;i<mChartData.size();i++){
			List<KeyModel> list=mChartData.get(i);
			List<Integer> itemlist=new ArrayList<>();
			String name="";
			for(int j=0;j<list.size();j++){
				if(Integer.parseInt(list.get(j).getValue())!=0){
					itemlist.add(Integer.parseInt(list.get(j).getValue()));
					name=list.get(j).getCode();
				}

			}
			if(itemlist.size()>0){
				valueList.add(itemlist);
				nameList.add(name);
			}
		}
		// If every series was dropped, the LineView gets no data.
		if(valueList.size()!=0&&nameList.size()!=0){
			mLineView.setData(nameList,valueList,true);
		}
	}

	/**
	 * 初始化雷达图
	 */
	private void initRadarView() {
		mRadarchart_lly.removeAllViews();
		mRadarView = new RadarView(mContext);
		List<String> nameList=new ArrayList<String>();
		List<Integer> valueList=new ArrayList<>();
		// Names and values stay index-aligned, one pair per radar entry.
		for(int i=0;i<mRadarData.size();i++){
			nameList.add(mRadarData.get(i).getCode());
			valueList.add(Integer.parseInt(mRadarData.get(i).getValue()));
		}
		// mStuCount is parsed and passed to the radar as an integer alongside the data.
		mRadarView.setData(nameList, valueList, true,Integer.parseInt(mStuCount));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mRadarchart_lly.addView(mRadarView, lp);
	}

}
