/*
 * Binds error-notebook items to list rows in one of two modes chosen by mCurType: HTML question
 * text when it is 1, and a loaded picture otherwise. Each row has a detail toggle that shows
 * answers below it. The mCurDetail fields and each item's select flag keep track of the expanded
 * row. clickDetail collapses the previous row before expanding a new one, and convert re-expands
 * selected items when rows are rebound.
 */
package com.iflytek.homework.modules.errornotebook;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.ErrorNoteBookInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生错题本item
 *
 */
public class ErrorNoteBookStuAdapter extends BaseAdapterEx<ErrorNoteBookInfo>{

	private final int TIKU = 1;
	private final int XIAOBEN = 2;
	private int mCurType = TIKU;	//当前查看的列表的类型(题库：1，小本：2)
	
	/**
	 * Views of the expanded row. clickDetail resets these views when the next toggle is tapped.
	 */
	private LinearLayout mCurDetailLl;
	private TextView mCurDetailTv;
	private ImageView mCurDetailIv;
	/**
	 * Item last expanded through clickDetail. convert updates the view fields but never this one.
	 */
	private ErrorNoteBookInfo mCurInfo;
	
	public ErrorNoteBookStuAdapter(Context context, List<ErrorNoteBookInfo> mDatas, int itemLayoutId, int type) {
		super(context, mDatas, itemLayoutId);
		this.mCurType = type;
	}

	public void setType(int type){
		this.mCurType = type;
	}
	
	@Override
	public void convert(ViewHolder helper, final ErrorNoteBookInfo item, boolean isselected, int position) {
		
		// Position 0 gives a title starting "1.", followed by the item's question-type text.
		String title = (position + 1)+ "." + item.getQueTypeStr();
		helper.setText(R.id.title, title);
		
		ImageView contentiv = (ImageView) helper.getView(R.id.errorxiaobencontent_iv);
		HtmlTextView contenttv = (HtmlTextView) helper.getView(R.id.errortikucontent_tv);
		if(mCurType == TIKU){
			contentiv.setVisibility(View.GONE);
			contenttv.setVisibility(View.VISIBLE);
			
			BankQuestionModel model = item.getModel();
			// With no model, the row clears its content and detail area and returns here, so the
			// detail toggle is left without a click listener for this bind.
			if (model == null) {
				contenttv.setHtmlText("");
				helper.getView(R.id.errordetail_ll).setOnClickListener(null);
				((LinearLayout) helper.getView(R.id.erroranswerdetail_ll)).removeAllViews();
				((TextView) helper.getView(R.id.errordetail_tv)).setText("详情");
				((ImageView) helper.getView(R.id.errordetail_iv)).setBackgroundResource(R.drawable.error_arrow_down);
				return;
			}
			
			contenttv.setHtmlText(model.getContent());
			// A non-empty question content replaces the content set just above.
			if (model.getQuesContent().length()>0) {
				contenttv.setHtmlText(model.getQuesContent());
			}
			
		}else{
			contentiv.setVisibility(View.VISIBLE);
			contenttv.setVisibility(View.GONE);
			
			ImageLoader.getInstance().displayImage(item.getPicUrl(), contentiv, HomeworkApplication.getDisplayOption());
		}
		// Set in both modes, though the image is hidden in mode 1.
		contentiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clickPic(item.getPicUrl());
			}
		});
		
		final LinearLayout detaicontentll = (LinearLayout) helper.getView(R.id.erroranswerdetail_ll);
		LinearLayout detailll = (LinearLayout) helper.getView(R.id.errordetail_ll);
		final TextView detailtv = (TextView) helper.getView(R.id.errordetail_tv);
		final ImageView detailiv = (ImageView) helper.getView(R.id.errordetail_iv);
		detailll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickDetail(detailtv, detailiv, detaicontentll, item);
			}
		});
		
		// Clears the container first so a reused row view does not keep another item's detail.
		detaicontentll.removeAllViews();
		// Restores an expanded row after rebinding. The mCurDetail fields are pointed at this
		// row's views so a later toggle collapses the right ones.
		if(item.isSelect()){
			mCurDetailLl = detaicontentll;
			loadDetailView(mCurDetailLl, item);
			mCurDetailTv = detailtv;
			mCurDetailTv.setText("收起");
			mCurDetailIv = detailiv;
			mCurDetailIv.setBackgroundResource(R.drawable.error_arrow_up);
		}else{
			detaicontentll.removeAllViews();
			detailtv.setText("详情");
			detailiv.setBackgroundResource(R.drawable.error_arrow_down);
		}
	}
	
	private void clickPic(String pic){
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(pic);
		Intent data = new Intent(mContext, PhotoItemShell.class);
		data.putStringArrayListExtra("urls", urls);
		mContext.startActivity(data);
	}
	
	private void clickDetail(TextView tv, ImageView detailiv, LinearLayout detaicontentll, ErrorNoteBookInfo info){
		// The label text decides the action. Example: with row A expanded, tapping B resets A's
		// views and flag; B's label reads "详情", not "收起", so B expands. Tapping A instead resets A
		// and expands nothing.
		String curtxt = tv.getText().toString();
		if(null != mCurInfo){
			mCurInfo.setSelect(false);
			mCurDetailLl.removeAllViews();
			mCurDetailTv.setText("详情");
			mCurDetailIv.setBackgroundResource(R.drawable.error_arrow_down);
		}
		
		if(!StringUtils.isEqual("收起", curtxt)){
			mCurInfo = info;
			mCurInfo.setSelect(true);
			mCurDetailLl = detaicontentll;
			loadDetailView(mCurDetailLl, mCurInfo);
			mCurDetailTv = tv;
			mCurDetailTv.setText("收起");
			mCurDetailIv = detailiv;
			mCurDetailIv.setBackgroundResource(R.drawable.error_arrow_up);
		}
	}
	
	private void loadDetailView(LinearLayout detailll, final ErrorNoteBookInfo info){
		
		View view = null;
		// Reached in mode 1 only for rows with a model, because convert returns before wiring the
		// toggle when the model is null.
		if(mCurType == TIKU){
			BankQuestionModel model = info.getModel();
			view = ActivityCenter.getView(mContext, R.layout.errornotebook_detailstutiku_item);
			((HtmlTextView)view.findViewById(R.id.answer)).setHtmlText(model.getAnswer());
			((HtmlTextView)view.findViewById(R.id.analysis)).setHtmlText(model.getAnalysis());
		}else{
			view = ActivityCenter.getView(mContext, R.layout.errornotebook_detailstuxiaoben_item);
			// Type 7 shows an underlined link that opens the item's auto URLs. Other types show
			// the answer text, or "略" when it is empty.
			if(info.getQueType() == 7){
				((TextView)view.findViewById(R.id.answer)).setText(Html.fromHtml("<u><font color=#297FDF>图片</font></u>"));
				view.findViewById(R.id.answer).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toPhotoShell(info.getAutoUrls(), info.getQueTypeStr());
					}
				});
			}else{
				if(StringUtils.isEmpty(info.getAnswer())){
					((TextView)view.findViewById(R.id.answer)).setText("略");
				}else{
					((TextView)view.findViewById(R.id.answer)).setText(info.getAnswer());
				}
			}
		}
		detailll.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	
	/**查看图片**/
	private void toPhotoShell(List<String> urls, String stuname) {
		// A null or empty list only shows a toast, and the viewer is not started.
		if(urls == null || urls.size() == 0){
			ToastUtil.showShort(mContext, "没有图片！");
			return;
		}
		Intent data = new Intent(mContext, PhotoItemShell.class);
		// The cast requires the list to be an ArrayList; any other List type throws
		// ClassCastException here.
		data.putStringArrayListExtra("urls", (ArrayList<String>) urls);
		data.putExtra("title", stuname);
		mContext.startActivity(data);
	}

}
