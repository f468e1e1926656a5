/*
 * Header view that draws two charts for the class report: a line chart of counts over time and a
 * bar chart of counts per bank. Each setData call clears the view, inflates the layout again,
 * fills the two chart containers and adds the result, so calling it repeatedly does not stack old
 * charts. The time list is copied before use, while the bank list is only read.
 */
package com.iflytek.homework.achievement;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.homework.R;
import com.iflytek.homework.auto_alter.auto_alter_view.AntoChartView;
import com.iflytek.homework.model.BankHwCountInfo;
import com.iflytek.homework.model.HwCountListInfo;
import com.iflytek.homework.model.OptionModel;
import com.iflytek.homework.photo.LineChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassReportTopView extends LinearLayout {

	private LinearLayout mChart_lly;
	private LinearLayout mBarchart_lly;
	private Context mContext;
	private List<HwCountListInfo> mHwCountListInfos = new ArrayList<HwCountListInfo>();
	private List<BankHwCountInfo> mBankHwCountInfos = new ArrayList<BankHwCountInfo>();
	private LineChartView mLineView;

	public ClassReportTopView(Context context) {
		super(context);
		mContext = context;
	}

	public void setData(List<HwCountListInfo> hwCountListInfos, List<BankHwCountInfo> bankHwCountInfos) {
		// Only the time list is copied because it is the one reordered; the bank list is kept by
		// reference.
		mHwCountListInfos = new ArrayList<HwCountListInfo>(hwCountListInfos);
		mBankHwCountInfos = bankHwCountInfos;
		initView();
	}

	private void initView() {
		// The adapter calls setData on every bind, so old content is removed before the new layout
		// is added.
		removeAllViews();
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.classreport_topview, null);

		mChart_lly = (LinearLayout) rootView.findViewById(R.id.chart_lly);
		mBarchart_lly = (LinearLayout) rootView.findViewById(R.id.barchart_lly);
		// A new line chart is made on each build and has to exist before setChartView fills it.
		mLineView = new LineChartView(mContext);
		setChartView();
		setBarchartView();
		addView(rootView);
	}

	/**
	 * Builds one OptionModel per bank, with its name as label, its count, marked right and with a
	 * fixed total of 100. The chart is then placed in a screen-sized, centred RelativeLayout
	 * inside a FrameLayout anchored bottom-right in the bar-chart container.
	 */
	private void setBarchartView() {
		List<OptionModel> optionModel = new ArrayList<OptionModel>();
		for (int i = 0; i < mBankHwCountInfos.size(); i++) {
			OptionModel rightinfo = new OptionModel();
			rightinfo.setLabel(mBankHwCountInfos.get(i).getmBankName());
			rightinfo.setCount(mBankHwCountInfos.get(i).getmBankHwCount());
			rightinfo.setIsRight(true);
			rightinfo.setTotalCount(100);
			optionModel.add(rightinfo);
		}

		AntoChartView view = new AntoChartView(mContext);
		view.setType(true);
		view.initView(optionModel);

		FrameLayout content = new FrameLayout(mContext);
		FrameLayout.LayoutParams frameParm = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParm.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int scrWidth = dm.widthPixels;
		int scrHeight = dm.heightPixels;
		RelativeLayout.LayoutParams vParm = new RelativeLayout.LayoutParams(scrWidth, scrHeight);
		vParm.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout chartLayout = new RelativeLayout(mContext);
		chartLayout.addView(view, vParm);
		content.addView(chartLayout);
		// A colour of 0 is fully transparent, so the container's own background shows through.
		content.setBackgroundColor(0);
		mBarchart_lly.addView(content, frameParm);
	}

	private void setChartView() {
		// Reverses the local copy made in setData, so the caller's list keeps its order.
		Collections.reverse(mHwCountListInfos);
		List<String> labels = new ArrayList<String>();
		List<Double> datas = new ArrayList<Double>();
		// labels and datas are filled in step, so each time label lines up with the count at the
		// same index in the reversed order.
		for (int i = 0; i < mHwCountListInfos.size(); i++) {
			labels.add(mHwCountListInfos.get(i).getmTime());
			datas.add(Double.valueOf(mHwCountListInfos.get(i).getmHwCount()));
		}
		mLineView.chartLabels(labels);
		mLineView.chartDataSet(datas);
		mLineView.setIsClassReport(true);
		mLineView.showView();
		FrameLayout.LayoutParams frameParm = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameParm.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		mChart_lly.addView(mLineView, frameParm);
	}

}
