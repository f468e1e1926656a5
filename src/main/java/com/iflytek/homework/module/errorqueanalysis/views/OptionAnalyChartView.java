/*
 * Turns each option's statistics into one bar of the wrapped OptionChartView, which fills this
 * frame. Each bar gets a label, the percentage of students who picked that option, and whether it
 * is the correct answer, passed as three parallel lists.
 */
package com.iflytek.homework.module.errorqueanalysis.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.checkhomework.analysis.OptionChartView;
import com.iflytek.homework.model.ErrorAnalyParticularsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题选项柱状图: an option chart fed with an error question's option statistics, the share of
 * students who chose each option out of all students.
 */
public class OptionAnalyChartView extends FrameLayout {

	private final OptionChartView mChart;

	public OptionAnalyChartView(Context context) {
		super(context);
		mChart = new OptionChartView(context, null);
		addView(mChart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initView(List<ErrorAnalyParticularsInfo> infos) {
		List<String> labels = new ArrayList<String>();
		List<Float> percents = new ArrayList<Float>();
		List<Boolean> rights = new ArrayList<Boolean>();
		if (infos != null) {
			for (ErrorAnalyParticularsInfo info : infos) {
				boolean right = info.getIsRight() == 1;
				// Both counts arrive as strings and are parsed with 0 as the fallback passed to
				// parseInt.
				int total = StringUtils.parseInt(info.getTotal(), 0);
				int count = StringUtils.parseInt(info.getStudentcount(), 0);
				labels.add(right ? info.getOption() + "(正确答案)" : info.getOption());
				// A zero total gives 0 instead of dividing by zero; for example, 12 of 40 students
				// gives 30.0.
				percents.add(total == 0 ? 0f : count * 100f / total);
				rights.add(right);
			}
		}
		mChart.setBars(labels, percents, rights);
	}
}
