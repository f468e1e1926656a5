/*
 * Full-screen popup showing the answer breakdown for one small question. The constructor inflates
 * the layout, fills the header from the given ErrorQueInfo, starts a loading view and requests the
 * breakdown by homework, big-question and small-question id. On a reply code of 1 the parsed
 * options go into mList, and setView adds a chart and one tappable label per option. When there is
 * at least one option, it builds a student grid and selects option 0. Selecting an option shows
 * its letter and student count, highlights its label and loads its students into the grid, using
 * the label's view id as the index into mList.
 */
package com.iflytek.homework.module.errorqueanalysis.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ErrorAnalyParticularsInfo;
import com.iflytek.homework.model.ErrorQueInfo;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 错误分析详情
 * 
 * 
 */
public class ErrorAnalyParticularsPopup extends PopupWindow implements
		View.OnClickListener {
	private TextView mCreatedate_tv, mErrorrate_tv, mQid_tv, mQType_tv,
			mWorkname_tv, mOptionchose_tv, mstudentcount_tv;
	private LinearLayout mChart_lly, mParticulars_lly, mOption_lly;
	private OptionAnalyChartView mOptionAnalyChartView;
	private GridViewPager mGrid;
	private LoadingView mLoadview;
	private Context mContext = null;
	private View mView;

	private ErrorQueInfo mErrorQueInfo;
	/**
	 * Filled only by the success callback; entry i matches the option label whose view id is i.
	 */
	private List<ErrorAnalyParticularsInfo> mList = new ArrayList<ErrorAnalyParticularsInfo>();

	public ErrorAnalyParticularsPopup(Context context, ErrorQueInfo mErrorQueInfo) {
		this.mContext = context;
		this.mErrorQueInfo = mErrorQueInfo;
		// 初始化试图
		initPopupwind();
		// 初始化View
		initView();
		//请求数据
		httpRequest();
	}

	private void initPopupwind() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.erroranalyze_popup_main, null);
		setContentView(mView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
	}

	private void initView() {

		mCreatedate_tv = (TextView) mView.findViewById(R.id.createdate);
		mErrorrate_tv = (TextView) mView.findViewById(R.id.errorrate);
		// Alpha runs from 0 to 255, so 100 makes the backdrop roughly 40 percent opaque.
		mView.findViewById(R.id.background).getBackground().setAlpha(100);// 设置背景透明度

		mQid_tv = (TextView) mView.findViewById(R.id.qid);
		mQType_tv = (TextView) mView.findViewById(R.id.qtype);
		mWorkname_tv = (TextView) mView.findViewById(R.id.workname);

		mOption_lly = (LinearLayout) mView.findViewById(R.id.option_lly);
		mChart_lly = (LinearLayout) mView.findViewById(R.id.chart_lly);
		mstudentcount_tv = (TextView) mView.findViewById(R.id.studentcount);
		mOptionchose_tv = (TextView) mView.findViewById(R.id.optionchose);
		mLoadview = (LoadingView) mView.findViewById(R.id.loadview);
		mLoadview.loadView();
		mLoadview.startLoadingView();
		mParticulars_lly = (LinearLayout) mView
				.findViewById(R.id.particulars_lly);

		mCreatedate_tv.setText("" + mErrorQueInfo.getAssignDate());
		mWorkname_tv.setText("" + mErrorQueInfo.getHwName());
		mQid_tv.setText(mErrorQueInfo.getBigSort() + "-"
				+ mErrorQueInfo.getSmallSort());
		mErrorrate_tv.setText("" + mErrorQueInfo.getErrorRate());
		setHwType(mErrorQueInfo.getHwType());
		mView.findViewById(R.id.close).setOnClickListener(this);
	}

	// 题型
	private void setHwType(int qtype) {
		String text = "";
		if (qtype == StringUtils.parseInt(mContext
				.getString(R.string.choice_type))) {// 选择
			text = mContext.getString(R.string.choice_text);
		} else if (qtype == StringUtils.parseInt(mContext
				.getString(R.string.judge_type))) {// 判断
			text = mContext.getString(R.string.judge_text);
		} else if (qtype == StringUtils.parseInt(mContext
				.getString(R.string.fill_type))) {// 填空
			text = mContext.getString(R.string.fill_text);
		} else if (qtype == StringUtils.parseInt(mContext
				.getString(R.string.voice_type))) {// 语音
			text = mContext.getString(R.string.voice_text);
		} else if (qtype == StringUtils.parseInt(mContext
				.getString(R.string.voice_eval_type))) {// 语音测评
			text = mContext.getString(R.string.voice_eval_text);
		} else if (qtype == StringUtils.parseInt(mContext
				.getString(R.string.short_type))) {// 简答
			text = mContext.getString(R.string.short_text);
		}
		mQType_tv.setText("" + text);
	}

	private void httpRequest() {
		RequestParams params = new RequestParams();
		params.put("workid", mErrorQueInfo.getHwId());
		params.put("mainid", mErrorQueInfo.getBigId());
		params.put("optionid", mErrorQueInfo.getSmallId());
		String url = UrlFactoryEx.getEorrAnalyPrticulars();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						mLoadview.stopLoadingView();
						int requestCode = CommonJsonParse
								.getRequestCode(result);
						// Any code other than 1 only shows a toast; the popup stays open with the
						// header filled and no chart or options.
						if (1 != requestCode) {
							ToastUtil
									.showShort(mContext,
											"数据获取失败请稍后再试");
						} else {
							// The parse appends to mList, and setView reads that list to build
							// both the chart and the option labels.
							JSONParse.parseEorrAnalyParticulars(result, mList);
							setView();
						}
					}

					@Override
					public void fail(String result) {
						mLoadview.stopLoadingView();
						ToastUtil.showShort(mContext, "数据获取失败请稍后再试");
					}
				});

	}

	private void setView() {
		mOptionAnalyChartView = new OptionAnalyChartView(mContext);// 柱状图
		mOptionAnalyChartView.initView(mList);
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		parm.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		mChart_lly.addView(mOptionAnalyChartView, parm);

		// 选项
		setOptionView();

	}

	private void setOptionView() {
		LinearLayout.LayoutParams frameParm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameParm.gravity = Gravity.CENTER;
		frameParm.weight = 1;
		for (int i = 0; i < mList.size(); i++) {
			TextView tv = new TextView(mContext);
			tv.setText("" + mList.get(i).getOption());
			tv.setTextColor(Color.parseColor("#000000"));
			tv.setTextSize(20);
			tv.setGravity(Gravity.CENTER);
			// The label's id is its list index, so optinonClick can pass v.getId() straight to
			// clickOption.
			tv.setId(i);
			tv.setOnClickListener(optinonClick);
			mOption_lly.addView(tv, frameParm);
		}
		// The grid is created and option 0 selected only when at least one label was added;
		// clickOption relies on mGrid existing and index 0 being valid, so an empty list skips
		// both.
		if (mOption_lly.getChildCount() > 0) {
			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mGrid = new GridViewPager(mContext, 2, 5);
			mGrid.setLayoutParams(parm);
			mParticulars_lly.addView(mGrid);
			clickOption(0);
		}
	}

	/**
	 * Shared by every option label; the tapped view's id selects the entry in mList.
	 */
	View.OnClickListener optinonClick = new View.OnClickListener() {// 选择不同的选项
		@Override
		public void onClick(View v) {
			clickOption(v.getId());
		}
	};

	// 点击不同的选项显示选择该选项的学生信息
	private void clickOption(int index) {
		// For option "A" with 12 students, the text reads "选A  共" followed by the count view "12".
		mOptionchose_tv.setText("选" + mList.get(index).getOption() + "  共");
		mstudentcount_tv.setText("" + mList.get(index).getStudentcount());
		// The chosen label gets the selection background, and the loop then clears every other
		// label, so exactly one option appears selected.
		mOption_lly.getChildAt(index).setBackgroundResource(R.drawable.selectbg);
		for (int i = 0; i < mOption_lly.getChildCount(); i++) {
			if (index != i) {
				mOption_lly.getChildAt(i).setBackgroundColor(
						Color.TRANSPARENT);
			}
		}
		// Replaces the grid contents with the students who chose this option.
		mGrid.setData(mList.get(index).getStudentList());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the close button is registered with this listener, and it dismisses the popup.
		case R.id.close:
			dismiss();
			break;
		}
	}

}
