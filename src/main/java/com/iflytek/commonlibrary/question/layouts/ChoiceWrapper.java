/*
 * Renders single and multiple choice results. For each report item, it splits the comma-separated
 * standard and student answers into lists and inflates a row with the number, student score and
 * right/wrong icon. A grid adapter then draws every option: correct options get a tick, and
 * options the student picked get white text on a filled circle whether or not they are correct.
 */
package com.iflytek.commonlibrary.question.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.ReportQuestionInfo;
import com.iflytek.commonlibrary.models.ReportQuestionItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单选、多选题的报告渲染类
 * 
 */
public class ChoiceWrapper extends ViewWrapper {

	public ChoiceWrapper(Context cxt, boolean flag) {
		super(cxt, flag);
	}

	@Override
	@SuppressLint("InflateParams")
	public void setViewValues(Object qustioninfo, LinearLayout v) {
		ReportQuestionInfo reportQuestionInfo = (ReportQuestionInfo) qustioninfo;
		for (int index = 0; index < reportQuestionInfo.getReportQuestionList().size(); index++) {
			ReportQuestionItemInfo info = reportQuestionInfo.getReportQuestionList().get(index);
			List<String> options = info.getOptions();
			String rightOptions = info.getSourceAnwser();
			// Answers are matched by exact text after splitting on commas: "A,C" gives ["A","C"],
			// but "A, C" gives " C", which matches no option.
			List<String> rightlist = Arrays.asList(rightOptions.split(","));

			String stuOptions = info.getStuAnwser();
			List<String> stulist = Arrays.asList(stuOptions.split(","));

			View view = View.inflate(cxt, R.layout.normalchoice_improve, null);
			GridView optionGride = (GridView) view.findViewById(R.id.normaloption_grideview);
			ImageView resultImg = (ImageView) view.findViewById(R.id.result_img);
			TextView sub_sorderTxt = (TextView) view.findViewById(R.id.sub_sorder_txt);
			TextView sub_score = (TextView) view.findViewById(R.id.sub_score_txt);
			sub_score.setText(new StringBuilder().append(info.getStuScore()).append("分").toString());// 学生得分
			sub_sorderTxt.setText(info.getSorder() + "");

			// The icon follows the item's own isRight flag and is not derived from the two lists.
			if (info.getIsRight())
				resultImg.setImageResource(R.drawable.icon_right);
			else
				resultImg.setImageResource(R.drawable.icon_wrong);
			v.addView(view);
			NormalOptionAdapter adapter = new NormalOptionAdapter(options, stulist, rightlist);
			optionGride.setAdapter(adapter);
		}
	}

	/*
	 * 单选 多选的选项 渲染适配器
	 */
	class NormalOptionAdapter extends BaseAdapter {

		/** all options. */
		private List<String> mOptions = new ArrayList<String>();
		/** 学生作答的选项 */
		private List<String> mStudentOptions = new ArrayList<String>();
		/**
		 * Correct options parsed from the standard answer; membership decides whether the tick is
		 * shown.
		 */
		private List<String> mRightOptions = new ArrayList<String>();
		/** text colors of a freshly inflated option view */
		private ColorStateList mNormalTextColors;

		public NormalOptionAdapter(List<String> options, List<String> studentoptions, List<String> rightoptions) {
			mOptions = options;
			mStudentOptions = studentoptions;
			mRightOptions = rightoptions;
		}

		@Override
		public int getCount() {
			return mOptions.size();
		}

		@Override
		public String getItem(int arg0) {
			return mOptions.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			final String option = getItem(arg0);
			if (view == null)
				view = View.inflate(cxt, R.layout.normal_choice_option, null);
			TextView text = (TextView) ViewHolder.get(view, R.id.option_text);
			ImageView img = (ImageView) ViewHolder.get(view, R.id.option_img);

			// The text colors of the first inflated view are captured once, so recycled views can
			// be reset to them after being turned white.
			if (mNormalTextColors == null)
				mNormalTextColors = text.getTextColors();

			text.setText(option);
			// A recycled view may carry the previous option's background, text color and tick, so
			// the plain circle, normal text color and empty image are set first.
			text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
			text.setTextColor(mNormalTextColors);
			img.setImageDrawable(null);

			// Example with options A to D, right ["B"] and student ["C"]: A and D are plain, B
			// gets a tick on a plain circle, and C gets white text on the selected circle with no
			// tick.
			if (!mRightOptions.contains(option)) {
				if (mStudentOptions.contains(option)) {
					text.setTextColor(Color.WHITE);
					text.setBackgroundResource(R.drawable.choice_stu_select_circle_shap);
				} else {
					text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
				}
			} else {
				img.setImageResource(R.drawable.small_right);
				if (mStudentOptions.contains(option)) {
					text.setTextColor(Color.WHITE);
					text.setBackgroundResource(R.drawable.choice_stu_select_circle_shap);
				} else {
					text.setBackgroundResource(R.drawable.choice_normal_circle_shap);
				}
			}
			return view;
		}

	}
}
