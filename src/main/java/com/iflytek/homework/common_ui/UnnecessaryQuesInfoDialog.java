/*
 * Shows a dialog listing the small questions of one big question, each with a selection image, and
 * lets the user mark or unmark them. Tapping a question's number flips its isAble flag between 0
 * (marked, record_pre image) and 1 (unmarked, record_nor image). The flag is written straight into
 * the objects in the list from getSmallQuestions, so it changes before any button is pressed.
 * Cancel sets every question back to 1. Both buttons then call the listener's OnChange and close
 * the dialog. createDialog must run before show, isShowing or dismiss do anything.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.BigQuestionAbstract;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.AutoFillSmallQuestion;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.List;

public class UnnecessaryQuesInfoDialog implements View.OnClickListener {

	private BigQuestionAbstract mBigQuestion;
	private MyAdapter mAdapter;
	private Dialog mDialog;
	private Context mContext = null ;
	private OnShowRecordQuesInfoListener mListener;
    public UnnecessaryQuesInfoDialog(Context ctx){
    	this.mContext = ctx;
	}
	
	public void setOnShowRecordQuesInfoListener(OnShowRecordQuesInfoListener l){
		this.mListener = l;
	}

    /**
     * The same list backs the adapter rows and is edited in place by clickSelect and the cancel
     * button. Each createDialog call replaces it.
     */
    private List<SmallQuestionAbstract> mSmallQuestion = new ArrayList<SmallQuestionAbstract>();
    /**
     * Builds a fresh Dialog on every call, so listeners and adapter always match the latest big
     * question.
     */
    public void createDialog(BigQuestionAbstract info){
    	this.mBigQuestion = info;
    	this.mSmallQuestion = info.getSmallQuestions();
    	mDialog = new Dialog(mContext, R.style.MyDialog);
	    mDialog.setContentView(R.layout.unnecessary_qustionnum);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
		mDialog.findViewById(R.id.sure_btn).setOnClickListener(this);
		ListView quesList = (ListView)mDialog.findViewById(R.id.ques_listview);
		mAdapter = new MyAdapter(mContext, mSmallQuestion , R.layout.addrecordquesinfo_dialog_head_item) ;
		quesList.setAdapter(mAdapter);
    }
    
    /**
     * The image's tag string holds the row state, and the number view's tag holds the question.
     * For example, tag "true" becomes "false", the image switches to record_nor and isAble becomes
     * 1. Any other tag value leaves everything unchanged.
     */
    private void clickSelect(TextView quesTitle_tv , ImageView ques_img) {
    	if(StringUtils.isEqual("true", ques_img.getTag().toString())){
    		ques_img.setTag("false");
    		ques_img.setBackgroundResource(R.drawable.record_nor);	
    		((SmallQuestionAbstract)quesTitle_tv.getTag()).setIsAble(1);
    	}else if(StringUtils.isEqual("false", ques_img.getTag().toString())){
    		ques_img.setTag("true");
    		ques_img.setBackgroundResource(R.drawable.record_pre);
    		((SmallQuestionAbstract)quesTitle_tv.getTag()).setIsAble(0);
    	}
      }
    
	public class MyAdapter extends BaseAdapterEx<SmallQuestionAbstract> {
		
		public MyAdapter(Context context, List<SmallQuestionAbstract> mDatas,int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			
		}
		@Override
		public void convert(ViewHolder helper, SmallQuestionAbstract info, boolean isselected ,
				int position) {
			//这里判断  只有  第一个要有选框
			final TextView num_text = helper.getView(R.id.ques_num_tv);
			//1. 首先判断是否为数字  
			if(CommonUtils.isNumber(info.getQueSort())){
				num_text.setText("第"+info.getQueSort()+"题");
			}else{
				num_text.setText(info.getQueSort());
			}
			final ImageView select_img = helper.getView(R.id.ques_num_select_img);
			// The question is stored on the view so that clickSelect can reach it from the tap.
			num_text.setTag(info);
			// An isAble value other than 0 or 1 sets neither the tag nor the image.
			if(info.getIsAble() == 0){
				select_img.setTag("true");
				select_img.setBackgroundResource(R.drawable.record_pre);;
			}else if(info.getIsAble() == 1){
				select_img.setTag("false");
				select_img.setBackgroundResource(R.drawable.record_nor);
			}
			// For auto-fill questions, only the first in a group shows its row, so the group
			// appears once in the list.
			if(info instanceof AutoFillSmallQuestion){//只有父目录
				if(info.isFirst()){//如果是第一个
					helper.getView(R.id.main).setVisibility(View.VISIBLE);
				}else{//其他都要隐藏
					helper.getView(R.id.main).setVisibility(View.GONE);
				}
			}else{
				helper.getView(R.id.main).setVisibility(View.VISIBLE);
			}
			
			// The listener is attached again on every bind because rows are recycled and must
			// point at the current row's views.
			num_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UnnecessaryQuesInfoDialog.this.clickSelect(num_text , select_img);
					
				}
			});
		}
		
		
	}
	
	public void show(){
		if(mDialog != null){
			mDialog.show();
		}
	}
	
	public boolean isShowing(){
		return mDialog != null ? mDialog.isShowing() : false;
	}
	
	
	public void dismiss(){
		if(mDialog != null){
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// There is no break, so cancel resets all flags to 1 and then falls into the sure case.
		case R.id.cancel_btn:{
			for (SmallQuestionAbstract sqa : mSmallQuestion ) {
				sqa.setIsAble(1);
			}
		}
		case R.id.sure_btn:
			break;
		}
		// Any click routed here, from either button, notifies the listener and then closes the
		// dialog.
		change();
		dismiss();
		
	}
	
	private void change(){
		if(mListener != null){
			mListener.OnChange();
		}
	}
	
	public interface OnShowRecordQuesInfoListener{
		void OnChange();
		void OnDismiss();
	}
	
}
