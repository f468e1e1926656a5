/*
 * Renders fill-in and short-answer results. For each report item, it inflates a row with the
 * number, an image grid that opens PhotoItemShell at the tapped picture, and a result icon, text
 * and score. What is shown depends on whether the item is marked and on
 * reportQuestionInfo.ischeckSmall().
 */
package com.iflytek.commonlibrary.question.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.commonlibrary.models.ReportQuestionInfo;
import com.iflytek.commonlibrary.models.ReportQuestionItemInfo;
import com.iflytek.commonlibrary.module.answerpreview.detail.ImproveGridBaseAdapter;
import com.iflytek.commonlibrary.views.NoScrollGridView;
import com.iflytek.commonlibrary.views.PhotoItemShell;

/**
 * 填空 ，简答需要展示的图片
 * 
 */
public class FillWrapper extends ViewWrapper {
	private ReportInfo mReportInfo;
	/**
	 * Reassigned for every row, so after the loop it holds the last row's grid; each click
	 * listener captures its own info instead.
	 */
	private NoScrollGridView mOldPicGridViewTwo = null;

	public FillWrapper(Context cxt, boolean flag, ReportInfo info) {
		super(cxt, flag);
		mReportInfo = info;
	}

	@Override
	@SuppressLint("InflateParams")
	public void setViewValues(Object qustioninfo, LinearLayout v) {
		ReportQuestionInfo reportQuestionInfo = (ReportQuestionInfo) qustioninfo;
		for (int index = 0; index < reportQuestionInfo.getReportQuestionList().size(); index++) {
			final ReportQuestionItemInfo info = reportQuestionInfo.getReportQuestionList().get(index);

			View view = View.inflate(v.getContext(), R.layout.normalfillwrapper_improve, null);
			v.addView(view);

			mOldPicGridViewTwo = (NoScrollGridView) view.findViewById(R.id.oldpic_gridviewTwo);
			TextView sub_sorderTxt = (TextView) view.findViewById(R.id.sub_sorder_txt);
			final TextView sub_scoreTxt = (TextView) view.findViewById(R.id.sub_score_txt);
			TextView sub_resultTxt = (TextView) view.findViewById(R.id.result_txt);
			ImageView resultImg = (ImageView) view.findViewById(R.id.result_img);

			sub_scoreTxt.setVisibility(View.VISIBLE);

			sub_sorderTxt.setText(info.getSorder() + "");
			// The grid is filled and shown only when the item has images; otherwise it keeps the
			// visibility set in the layout.
			if (info.getImgList().size() > 0) {// 有图片填充gridview的item
				ImproveGridBaseAdapter gAdapter = new ImproveGridBaseAdapter(cxt, info.getImgList());
				gAdapter.setDingPicInfo(info.getDingInfo());

				mOldPicGridViewTwo.setVisibility(View.VISIBLE);
				mOldPicGridViewTwo.setAdapter(gAdapter);
				// A tap passes all image urls, the ding info and the tapped position, so the
				// viewer opens at that picture.
				mOldPicGridViewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(cxt, PhotoItemShell.class);
						intent.putStringArrayListExtra("urls", info.getImgList());
						intent.putExtra("revise", info.getDingInfo());
						intent.putExtra("index", position);
						cxt.startActivity(intent);
					}
				});
			}
			// ischeckSmall decides whether the result icon and text are visible at all.
			if (!reportQuestionInfo.ischeckSmall()) {
				resultImg.setVisibility(View.GONE);
				sub_resultTxt.setVisibility(View.GONE);
			} else {
				resultImg.setVisibility(View.VISIBLE);
				sub_resultTxt.setVisibility(View.VISIBLE);
			}
			// An unmarked item shows "未批改" with no score. A marked item shows its score as "N分"
			// only when ischeckSmall is set, and its icon and text follow isRight.
			if (!info.getIsMarked()) {
				sub_resultTxt.setText("未批改");
				sub_scoreTxt.setVisibility(View.GONE);
			} else {
				if (reportQuestionInfo.ischeckSmall())
					sub_scoreTxt.setText(info.getStuScore() + "分");// 显示分数的信息
				else
					sub_scoreTxt.setVisibility(View.GONE);

				if (info.getIsRight()) {
					resultImg.setImageResource(R.drawable.icon_right);
					sub_resultTxt.setText("正确");
				} else {
					resultImg.setImageResource(R.drawable.icon_wrong);
					sub_resultTxt.setText("错误");
				}
			}
		}
	}
}
