/*
 * List adapter for the error-question analysis table, binding one ErrorQueInfo per row. Rows
 * alternate white and light grey by position. Each row shows the assign date, name, question type,
 * question number and error rate. A name with attachments is underlined and opens
 * ErrorQueFilesShell with the item's homework id and small-question id. Tapping the error rate
 * opens an ErrorAnalySubjDialog, whose particulars callback shows an ErrorAnalyParticularsPopup
 * anchored to that rate view.
 */
package com.iflytek.homework.module.errorqueanalysis.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.model.ErrorQueInfo;
import com.iflytek.homework.module.errorqueanalysis.ErrorQueFilesShell;
import com.iflytek.homework.module.errorqueanalysis.views.ErrorAnalyParticularsPopup;
import com.iflytek.homework.module.errorqueanalysis.views.ErrorAnalySubjDialog;

import java.util.List;

/**
 * 错题分析适配器
 * 
 */
public class ErrorQueLvAdapter extends BaseAdapterEx<ErrorQueInfo> {

	private final String WHITE_COLOR = "#ffffff";
	private final String GREY_COLOR = "#F6F6F6";

	public ErrorQueLvAdapter(Context context, List<ErrorQueInfo> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder holder, final ErrorQueInfo item,
			boolean isselected, int position) {

		LinearLayout itemlinear=holder.getView(R.id.errorque_lv_item_linear);
		// Even positions are white and odd positions grey, so row 0 is white, row 1 grey, row 2
		// white.
		if(position%2 ==0){
			itemlinear.setBackgroundColor(Color.parseColor(WHITE_COLOR));
		}else{
			itemlinear.setBackgroundColor(Color.parseColor(GREY_COLOR));
		}
		holder.setText(R.id.assigndate_item_tv, getString(item.getAssignDate()));
		setHwNameFile(holder, item, position);
		setHwType(holder, item.getHwType());
		setHwNum(holder, item);
		setErrorRate(holder, item);
	}

	// 作业名称
	private void setHwNameFile(ViewHolder holder, ErrorQueInfo item, int position) {
		if (item == null)
			return;
		TextView tv = holder.getView(R.id.hwname_item_tv);
		// With attachments, the name is tinted, given the file icon and underlined, and the row
		// opens the attachment screen; setBounds is required because setCompoundDrawables draws
		// nothing for a drawable without bounds.
		if (item.getHasFile()) {
			Drawable draw = mContext.getResources().getDrawable(R.drawable.file_icon);
			tv.setTextColor(Color.parseColor("#5BCEE1"));
			draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
			tv.setCompoundDrawables(draw, null, null, null);
			tv.setText(Html.fromHtml("<u>" + getString(item.getHwName()) + "</u>"));
			holder.getView(R.id.hwname_item_ll).setOnClickListener(
					new OnFileClickListener(mContext, item.getHwId(), item.getSmallId()));
		} else {
			tv.setTextColor(Color.parseColor("#4C525E"));
			tv.setCompoundDrawables(null, null, null, null);
			tv.setText(getString(item.getHwName()));
			// Rows are recycled, so the icon and listener are cleared explicitly; otherwise a row
			// without attachments could keep the link bound for an earlier item.
			holder.getView(R.id.hwname_item_ll).setOnClickListener(null);
		}
	}

	// 点击进入附件
	class OnFileClickListener implements View.OnClickListener {
		/**
		 * The values captured at bind time travel as the "workid" and "queid" extras that
		 * ErrorQueFilesActor reads; the item's small-question id is sent as queid.
		 */
		private String workid = "";
		private String queid = "";
		private Context context = null;

		OnFileClickListener(Context context, String workid, String queid) {
			this.workid = workid;
			this.queid = queid;
			this.context = context;
		}

		public void onClick(View v) {
			Intent intent = new Intent(context, ErrorQueFilesShell.class);
			intent.putExtra("workid", workid);
			intent.putExtra("queid", queid);
			context.startActivity(intent);
		}
	}

	// 题型
	private void setHwType(ViewHolder holder, int qtype) {
		String text = "";
		// Each type code is held as a string resource and parsed to an int for the comparison; a
		// type that matches none of the seven codes leaves the cell blank.
		if (qtype == StringUtils.parseInt(mContext.getString(R.string.choice_type))) {// 选择
			text = mContext.getString(R.string.choice_text);
		} else if (qtype == StringUtils.parseInt(mContext.getString(R.string.judge_type))) {// 判断
			text = mContext.getString(R.string.judge_text);
		} else if (qtype == StringUtils.parseInt(mContext.getString(R.string.fill_type))) {// 填空
			text = mContext.getString(R.string.fill_text);
		} else if (qtype == StringUtils.parseInt(mContext.getString(R.string.voice_type))) {// 语音
			text = mContext.getString(R.string.voice_text);
		} else if (qtype == StringUtils.parseInt(mContext.getString(R.string.voice_eval_type))) {// 语音测评
			text = mContext.getString(R.string.voice_eval_text);
		} else if (qtype == StringUtils.parseInt(mContext.getString(R.string.short_type))) {// 简答
			text = mContext.getString(R.string.short_text);
		} else if (qtype == StringUtils.parseInt(mContext.getString(R.string.autofill_type))) {// 多项填空
			text = mContext.getString(R.string.autofill_text);
		}
		holder.setText(R.id.hwtype_item_tv, text);
	}

	// 题号
	private void setHwNum(ViewHolder holder, ErrorQueInfo item) {
		String sort;
		// A question type of 0 shows only the big-question number, for example "3"; any other type
		// shows big and small numbers joined, for example "3-2".
		if (item.getQueType() == 0)
			sort = item.getBigSort() + "";// 大题
		else
			sort = item.getBigSort() + "-" + item.getSmallSort();
		holder.setText(R.id.hwnum_item_tv, getString(sort));
	}

	// 错误率
	private void setErrorRate(ViewHolder holder, final ErrorQueInfo item) {
		final TextView tv = holder.getView(R.id.errate_item_tv);
		// The raw rate is shown underlined with a percent sign, for example 25 becomes "25%"; the
		// underline marks it as tappable.
		tv.setText(Html.fromHtml("<u>" + item.getErrorRate() + "%</u>"));
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog receives the row's item and a callback; when the dialog reports a
				// small question, the callback opens the particulars popup at the bottom centre of
				// the window, anchored to this rate view.
				ErrorAnalySubjDialog dialog = new ErrorAnalySubjDialog(mContext,
						item, new ErrorAnalySubjDialog.ClickShowPopup() {
							@Override
							public void particulars(ErrorQueInfo mErrorQueInfo) {
								//点击小题显示错误率详情
								ErrorAnalyParticularsPopup popup = new ErrorAnalyParticularsPopup(mContext, mErrorQueInfo);
								popup.setFocusable(true);
								popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
								popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
								popup.showAtLocation(tv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}
						});
				Dialog tempdialog = dialog.createDialog();
				tempdialog.show();
			}
		});
	}

	/**
	 * Maps null or empty text to "", so a missing date or name shows as a blank cell.
	 */
	private String getString(String text) {
		return StringUtils.isEmpty(text) ? "" : text;
	}
}
