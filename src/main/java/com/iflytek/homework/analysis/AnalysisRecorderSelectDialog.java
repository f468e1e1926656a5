/*
 * Popup anchored under a view that offers two ways to record. "New" sets
 * GlobalVariables.isLoaclMcv to true and opens the record-info dialog. "Finished" opens the grid
 * of existing recordings; confirming there sets the flag false and opens the same record-info
 * dialog. Confirming the record-info dialog hands the chosen questions, subject and other fields
 * to the OnRecorderListener, then closes the popup. Any close of the popup notifies the listener
 * if one is set. createPopWindow must run before showPopWindow, which does nothing until the
 * anchor and window exist.
 */
package com.iflytek.homework.analysis;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.analysis.HomeWorkAnalysisActor;
import com.iflytek.homework.director.Director;
import com.iflytek.homework.model.AnalysisBigQuestionInfo;
import com.iflytek.homework.model.AnalysisSmallQuestionInfo;
import com.iflytek.homework.model.SimpleStudentInfo;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AnalysisRecorderSelectDialog implements View.OnClickListener {

	private PopupWindow mPopWindow = null;
	private Context mContext = null;
	private View mAnchor = null;
	/**
	 * Built once in the constructor and reused on every click.
	 */
	private AnalysisSetRecordInfoDialog mSetRecordInfoDialog  = null;
	private AnalysisShowRecordGridViewDialog mShowRecordGridViewDialog = null;
	private OnRecorderListener mListener = null;
	/**
	 * Replaced by createPopWindow's arguments and forwarded to the record-info dialog.
	 */
	private List<AnalysisBigQuestionInfo> mBigQuestionInfolist= new ArrayList<AnalysisBigQuestionInfo>();
	private List<AcceptorInfo> mAcceptors=new ArrayList<AcceptorInfo>();
	/**
	 * stuInfos go to the record-info dialog and mactor to the grid dialog; no popup exists until
	 * createPopWindow.
	 */
	public AnalysisRecorderSelectDialog(Context con,HomeWorkAnalysisActor mactor,List<SimpleStudentInfo> stuInfos)
	{
		this.mContext = con;
		mSetRecordInfoDialog = new AnalysisSetRecordInfoDialog(mContext,stuInfos);
		mShowRecordGridViewDialog	 = new AnalysisShowRecordGridViewDialog(mContext,mactor);
	}
	
	public void setOnRecorderListener(OnRecorderListener l)
	{
		this.mListener = l;
	}
	
	public void createPopWindow(View anchor,List<AnalysisBigQuestionInfo> bigquestionlist,List<AcceptorInfo> acceptors)
	{
		this.mAnchor = anchor;
		mBigQuestionInfolist = bigquestionlist;
		mAcceptors = acceptors;
		View myLayout = ActivityCenter.getView(mContext, R.layout.analysis_recorder_select_dialog);
		
		// Width is the anchor's current width plus 50 pixels, height 250; an anchor not yet laid
		// out has width 0.
		mPopWindow = new PopupWindow(myLayout,(mAnchor.getWidth() + 50), 250);
	    mPopWindow.setFocusable(true);
	    mPopWindow.setOutsideTouchable(false);
	    mPopWindow.setBackgroundDrawable(new BitmapDrawable());
	    // Fires for every close, including those triggered through dismiss() by the sub-dialog
	    // callbacks.
	    mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(mListener!=null)
				    mListener.dismiss();
			}
		});
	    TextView new_recorder_tv = (TextView) myLayout.findViewById(R.id.new_recorder_tv);
	    TextView finished_recorder_tv = (TextView) myLayout.findViewById(R.id.finished_recorder_tv);
	    new_recorder_tv.setOnClickListener(this);
	    finished_recorder_tv.setOnClickListener(this);
	}
	
	public void showPopWindow()
	{
		int[] loc = new int[2];
		if(mAnchor!=null)
		{
			mAnchor.getLocationOnScreen(loc);
			if(mPopWindow!=null){
				// Placed below the anchor and shifted 25 pixels left, half of the extra 50 width,
				// so the popup overhangs both sides equally.
				mPopWindow.showAsDropDown(mAnchor, -25, 0);
			}
		}
	}
	
	public boolean isShowing()
	{
		// Reports false before createPopWindow has built the window.
		return mPopWindow!=null?mPopWindow.isShowing():false;
	}
	public void dismiss()
	{
		if(mPopWindow!=null){
			mPopWindow.dismiss();
		}
	}
	
	private void clickStartRecord()
	{
		// Nothing happens unless createDialog returns a dialog.
		if(	mSetRecordInfoDialog.createDialog(mBigQuestionInfolist,mAcceptors)!=null){
			mSetRecordInfoDialog.createDialog(mBigQuestionInfolist,mAcceptors).show();;
			// Confirm forwards every choice to mListener and then closes the popup; cancel only
			// closes it.
			mSetRecordInfoDialog.setOnRecordInfoListener(new AnalysisSetRecordInfoDialog.OnAnalysisRecordInfoListener() {
				
				@Override
				public void onSureClick(List<AnalysisBigQuestionInfo> checkedBigQuestionsList, List<AnalysisSmallQuestionInfo> checkedSmallQuestionsList, String subject,String teacherName,String gradename,String ispublish,String tags) {
					if(mListener!=null){
						mListener.startRecording(subject,checkedBigQuestionsList, checkedSmallQuestionsList,teacherName,gradename,ispublish,tags);
					}
					AnalysisRecorderSelectDialog.this.dismiss();
				}
				
				@Override
				public void onCancelClick() {
					AnalysisRecorderSelectDialog.this.dismiss();
				}
			});
		}
	}
	
	private void clickSelectMvc()
	{
		// With no existing recordings, a toast is shown and the grid dialog is not opened.
		if(Director.getTeacherAllMcvList()==null||Director.getTeacherAllMcvList().size()==0)
		{
			ToastUtil.showShort(mContext, "当前作业还没有微课哦，赶快录制一个吧！");
			return;
		}
		
		if(mShowRecordGridViewDialog.createDialog()!=null){
			mShowRecordGridViewDialog.createDialog().show();
			mShowRecordGridViewDialog.setOnShowRecordGridViewListener(new AnalysisShowRecordGridViewDialog.OnAnalysisShowRecordGridViewListener() {
				
				@Override
				public void OnDismiss() {
					AnalysisRecorderSelectDialog.this.dismiss();
				}
				
				@Override
				public void sure() 
				{
					// Picking an existing recording clears the flag before reusing the
					// new-recording flow.
					GlobalVariables.isLoaclMcv=false;
					clickStartRecord();
				}
			});
		}
	}
	
	/**
	 * Implemented by the host: startRecording runs when the record-info dialog is confirmed,
	 * dismiss whenever the popup closes.
	 */
	public interface OnRecorderListener
	{
		public void selectPlayPathComplete();
		public void startRecording(String subject,List<AnalysisBigQuestionInfo> checkedBigQuestionsList,List<AnalysisSmallQuestionInfo> checkedSmallQuestionsList,String teacherName,String gradename,String ispublish,String tags);
		public void dismiss();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_recorder_tv:
			// The flag is set before the record-info dialog opens, so that flow sees a new
			// recording.
			GlobalVariables.isLoaclMcv=true;
			clickStartRecord();
			break;
			
		case R.id.finished_recorder_tv:
			clickSelectMvc();
			break;

		default:
			break;
		}
	}

	

}
