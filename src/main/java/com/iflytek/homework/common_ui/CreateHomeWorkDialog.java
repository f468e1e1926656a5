/*
 * Builds and reuses a dialog for publishing homework, in which the user picks a send mode (send
 * now, timed, or save to draft), sets send, finish and answer times, and picks target classes from
 * a drop-down popup. createDialog inflates the views once; every call then resets the times and
 * selects send now. onClick routes every tap: mode taps update three flags, and clickSendModel
 * restyles the options and reports the mode to the listener. The default send time flows from
 * timingModified into the homework send time, whose text watcher derives the finish and answer
 * times.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.AppointStuWorkActor;
import com.iflytek.homework.createhomework.add.SendTye;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 发布作业Dialog
 * 
 */

public class CreateHomeWorkDialog implements View.OnClickListener {
	/**
	 * Built on the first createDialog call and reused afterwards; every view field below is bound
	 * only at that point.
	 */
	private Dialog mDialog = null;
	private Context mContext = null;
	private LinearLayout mSelect_option_lly = null;//发送方式选项
	private RelativeLayout mSendTime_Rly= null;//定时
	/**
	 * Copied from createDialog's argument on each call; when true the save-to-draft option is
	 * hidden.
	 */
	private boolean isHiddenDraft = false;

	private TextView mSaveDraft_cb;// 保存至草稿
	private TextView mTiming_cb;// 定时
	private TextView mSendNow_cb;// 立即发送
	private Button mSure_btn=null;
	private Button mCancel_btn=null;
	private TextView mShowTitle_tv=null;//班级名称
	private ImageView mTitle_triangle_img=null;
	private TextView mFinishTime_tv=null;//完成时间
	private TextView mHwSendTime_tv = null;// 作业发送时间
	private TextView mAnwSendTime_tv = null;// 答案发送时间
	private ShowClassSelectDialog mShowClassSelectDialog=null;//展示班级选择的Dialog
	/**
	 * Filled by the server response and copied by ShowClassSelectDialog each time the popup is
	 * built; cleared on every createDialog, so the next drop-down tap fetches it again.
	 */
	private List<ClassInfo> mClassInfos=new ArrayList<ClassInfo>();
	private CreateHomeWorkListener mListener=null;//发布的监听类
	private boolean saveDraftSelected=false;//保存草稿被选中
	private boolean timingSelected=false;//定时被选中
	private boolean sendnowSelected=false;//立即发送被选中
	/**
	 * Only the two-argument createDialog writes this, so the one-argument overload keeps whatever
	 * value was last given.
	 */
	private boolean answerLayoutHidden=false;
	private RelativeLayout answer_layout;
	public CreateHomeWorkDialog(Context context){
		mContext=context;
	}
	/**
	 * 设置显示回调
	 * @param listener
	 */
	public void setListener(CreateHomeWorkListener listener){
		this.mListener=listener;
	}
	
	/**
	 * 初始化选中项
	 * @param tv
	 */
	private void initSelected(TextView tv){
		tv.setBackgroundResource(R.drawable.trans_blue);
		tv.setTextColor(mContext.getResources().getColor(R.color.head_bg_color));
		switch (tv.getId()) {
		case R.id.sendnow_check:
			mSaveDraft_cb.setBackgroundResource(R.drawable.gray_bg_bline_new);
			mSaveDraft_cb.setTextColor(Color.parseColor("#838383"));
			mTiming_cb.setBackgroundResource(R.drawable.gray_bg_bline_new);
			mTiming_cb.setTextColor(Color.parseColor("#838383"));
			break;
		case R.id.timing_check:
			mSaveDraft_cb.setBackgroundResource(R.drawable.gray_bg_bline_new);
			mSaveDraft_cb.setTextColor(Color.parseColor("#838383"));
			mSendNow_cb.setBackgroundResource(R.drawable.gray_bg_bline_new);
			mSendNow_cb.setTextColor(Color.parseColor("#838383"));
			break;
		case R.id.savedraft_check:
			mTiming_cb.setBackgroundResource(R.drawable.gray_bg_bline_new);
			mTiming_cb.setTextColor(Color.parseColor("#838383"));
			mSendNow_cb.setBackgroundResource(R.drawable.gray_bg_bline_new);
			mSendNow_cb.setTextColor(Color.parseColor("#838383"));
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Posts the current user's id, parses the reply into mClassInfos, stores the list through
	 * ClassInfosDAO and opens the popup. On failure only a toast is shown and the list stays
	 * empty, so the next tap on the title requests it again.
	 */
	private void initClassList(){
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getClassInfoListUrl(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				JSONParse.parseClassInfo(result,mClassInfos);
				ClassInfosDAO database=new ClassInfosDAO(null);
				database.insertAll(mClassInfos);
				showClassSelectDialog();
			}
			
			@Override
			public void fail(String result) {
				ToastUtil.showShort(mContext,"班级信息获取失败，请稍后再试");
			}
		});
	}
	/**
	 * 创建Dialog
	 * @param ishidden
	 * @return
	 */
	public Dialog createDialog(boolean ishidden,boolean answerLayoutHidden){
		// Stored before delegating, because the one-argument overload reads this field to show or
		// hide the answer-time row.
		this.answerLayoutHidden=answerLayoutHidden;
		return createDialog(ishidden);
	}
	/**
	 * 创建Dialog
	 * @param ishidden
	 * @return
	 */
	public Dialog createDialog(boolean ishidden){
		isHiddenDraft=ishidden;
		mClassInfos.clear();
		if(mDialog==null){
			mDialog = new Dialog(mContext, R.style.MyDialog);
			mDialog.setContentView(R.layout.createhomework_dialog);
			mDialog.setCanceledOnTouchOutside(false);
			mSelect_option_lly=(LinearLayout) mDialog.findViewById(R.id.select_option_lly);
			mSendTime_Rly=(RelativeLayout) mDialog.findViewById(R.id.sendtime_rly);
			
			mSaveDraft_cb = (TextView) mDialog.findViewById(R.id.savedraft_check);
			mTiming_cb = (TextView) mDialog.findViewById(R.id.timing_check);
			mSendNow_cb = (TextView) mDialog.findViewById(R.id.sendnow_check);
			mFinishTime_tv=(TextView) mDialog.findViewById(R.id.show_finish_time_tv);
			mHwSendTime_tv=(TextView) mDialog.findViewById(R.id.show_hw_send_time_tv);
			mAnwSendTime_tv=(TextView) mDialog.findViewById(R.id.show_anw_send_time_tv);
			mSure_btn=(Button) mDialog.findViewById(R.id.sure_btn);
			mCancel_btn=(Button) mDialog.findViewById(R.id.cancel_btn);
			mShowTitle_tv=(TextView) mDialog.findViewById(R.id.show_title_tv);
			mTitle_triangle_img=(ImageView) mDialog.findViewById(R.id.title_triangle_img);
			answer_layout=(RelativeLayout)mDialog.findViewById(R.id.answer_layout);
			
			mHwSendTime_tv.setOnClickListener(this);
			mAnwSendTime_tv.setOnClickListener(this);
			mFinishTime_tv.setOnClickListener(this);
			mSure_btn.setOnClickListener(this);
			mCancel_btn.setOnClickListener(this);
			mShowTitle_tv.setOnClickListener(this);
			mTitle_triangle_img.setOnClickListener(this);
			mSaveDraft_cb.setOnClickListener(this);
			mTiming_cb.setOnClickListener(this);
			mSendNow_cb.setOnClickListener(this);
			// Any change to the homework send time, including the setText calls in timingModified,
			// recomputes the finish and answer times through timingXiuGai.
			mHwSendTime_tv.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					timingXiuGai();
				}
			});
		}
		if(answerLayoutHidden){
			answer_layout.setVisibility(View.GONE);
		}else{
			answer_layout.setVisibility(View.VISIBLE);
		}
		// Blanked because the class list was just emptied, so nothing is selected yet.
		mShowTitle_tv.setText("");
		//初始化时间
		timingModified();
		if(isHiddenDraft)
			mSaveDraft_cb.setVisibility(View.GONE);
		else
			mSaveDraft_cb.setVisibility(View.VISIBLE);
		//默认选中立即发送
		this.initSeleted();
		this.sendnowSelected=true;
		clickSendModel();
		return mDialog;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn://取消
			 //清除缓存
			for(ClassInfo info:mClassInfos){
				info.setSelected(false);
			}
			mDialog.dismiss();
			break;
		case R.id.sure_btn://确定
			if(this.saveDraftSelected||this.timingSelected||this.sendnowSelected){
				if(mListener!=null){
					// Passes the raw text of the three time views. The dialog is handed over
					// undismissed, so closing it after a confirm is up to the listener.
					this.mListener.onSureClick(mFinishTime_tv.getText().toString(),mHwSendTime_tv.getText().toString(),mAnwSendTime_tv.getText().toString(), mDialog);
				}
			}else{
				ToastUtil.showShort(mContext, "请选择操作类型");
			}
			
			break;
		case R.id.show_title_tv://显示自定义的下拉框，这里要注意显示到哪个
		case R.id.title_triangle_img://显示自定义的下拉框
			// The class list is fetched from the server while it is still empty. The popup opens
			// only after a successful response.
			if(mClassInfos.isEmpty())
				initClassList();
			else
				showClassSelectDialog();
			break;
		case R.id.sendnow_check://立即发送
			this.initSeleted();
			this.sendnowSelected=true;
			// timingModified puts all three times back to their defaults, discarding any dates
			// picked earlier.
			this.timingModified();
			this.clickSendModel();
			break;
		case R.id.timing_check://定时
			this.initSeleted();
			this.timingSelected=true;
			this.timingModified();
			this.clickSendModel();
			break;
		case R.id.savedraft_check://保存草稿
			// Unlike the other two modes, saving a draft leaves the time fields as they are.
			this.initSeleted();
			this.saveDraftSelected=true;
			this.clickSendModel();
			break;
		case R.id.show_hw_send_time_tv://作业发送时间
			if(mListener!=null)
				mListener.onShowCalendar(CommonUtilsEx.getLongTime(mHwSendTime_tv.getText().toString()),mHwSendTime_tv);
			break;
		case R.id.show_finish_time_tv://作业完成时间
			if(mListener!=null)
				mListener.onShowCalendar(CommonUtilsEx.getLongTime(mFinishTime_tv.getText().toString()),mFinishTime_tv);
			break;
		case R.id.show_anw_send_time_tv://答案发送时间
			if(mListener!=null)
				mListener.onShowCalendar(CommonUtilsEx.getLongTime(mAnwSendTime_tv.getText().toString()),mAnwSendTime_tv);
			break;	
		}
	}
	/**
	 * 清空选中状态
	 */
	private void initSeleted(){
		this.sendnowSelected=false;
		this.timingSelected=false;
		this.saveDraftSelected=false;
	}
	/**
	 * Keeps only the date part of the homework send time, sets it to 08:00, adds one day, and
	 * writes the result to both the finish and answer times. For example, a send time of day D at
	 * 16:00 gives day D+1 at 08:00. If parsing throws, the trace is printed and both fields keep
	 * their old text.
	 */
	public  void timingXiuGai(){
		String []dt=this.mHwSendTime_tv.getText().toString().split(" ");
		try {
		Date date=CommonUtilsEx.ConverToDate(dt[0]+" "+"08:00", "yyyy-MM-dd HH:mm");
		Calendar calendar = new GregorianCalendar(); 
		calendar.setTime(date); 
		// Adding one DATE rolls over into the next month or year as needed.
		calendar.add(calendar.DATE,1); 
		String lDate=CommonUtilsEx.ConverToString(calendar.getTime(), "yyyy-MM-dd HH:mm");
	
		this.mFinishTime_tv.setText(lDate);
		this.mAnwSendTime_tv.setText(lDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 定时点击
	 */
	private void timingModified(){
		long systime=System.currentTimeMillis();
		Long dTime=null;
		try {
			
		String dDate=CommonUtilsEx.getStringDate(systime, "yyyy-MM-dd")+" 16:00";
		dTime=CommonUtilsEx.getLongTime(dDate);
		mHwSendTime_tv.setText(CommonUtilsEx.getStringDate(dTime, "yyyy-MM-dd HH:mm"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// dTime is compared with the current time only after the 16:00 text has been set, so a
		// later time simply replaces that text.
		if(dTime<systime&&dTime>0)
			mHwSendTime_tv.setText(CommonUtilsEx.getStringDate(systime, "yyyy-MM-dd HH:mm"));
		this.timingXiuGai();
	}
	/**
	 * 点击发送方式
	 */
	private void clickSendModel(){
		if(saveDraftSelected){
			initSelected(mSaveDraft_cb);
			if(mListener!=null)
				this.mListener.changeSendType(SendTye.SAVEDRAFT);
			this.mSelect_option_lly.setVisibility(View.GONE);
		}else if(sendnowSelected){
			initSelected(mSendNow_cb);
			if(mListener!=null)
				this.mListener.changeSendType(SendTye.SENDNOW);
			
			this.mSelect_option_lly.setVisibility(View.VISIBLE);
			this.mSendTime_Rly.setVisibility(View.GONE);
		}else if(timingSelected){
			initSelected(mTiming_cb);
			if(mListener!=null)
				this.mListener.changeSendType(SendTye.TIMINGSEND);
			this.mSelect_option_lly.setVisibility(View.VISIBLE);
			this.mSendTime_Rly.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 显示班级
	 */
	private void showClassSelectDialog(){
		if(mShowClassSelectDialog==null){
			mShowClassSelectDialog=new ShowClassSelectDialog();
		}
		mShowClassSelectDialog.createDialog();
		if(mShowClassSelectDialog.isShowing()){
			mShowClassSelectDialog.dismiss();
			Animation animation=AnimationUtils.getInstance().showRotateAnimation(180, 360);
			mTitle_triangle_img.startAnimation(animation);
		}
		else
		{	
			mShowClassSelectDialog.showPopWindow();
			Animation animation=AnimationUtils.getInstance().showRotateAnimation(0, 180);
			mTitle_triangle_img.startAnimation(animation);
		}
	}
	/**
	 * 自定义的下拉框
	 */
	public class ShowClassSelectDialog{
		/**
		 * Refilled from the outer list on each createDialog; it holds the same ClassInfo objects,
		 * so selections made here are seen by the outer cancel handler.
		 */
		private List<ClassInfo> xClassInfos;
		private PopupWindow mPopWindow=null;
		
		/**
		 * Inflates one row per class, each starting with the unselected icon. A tap flips the
		 * class's selected flag and icon, then rebuilds the title from every selected class.
		 */
		private void addItemView(LinearLayout root){
			
			View itemView=null;
			TextView name_tv=null;
			int size=xClassInfos.size();
			for(int i=0;i<size;i++){
				// The row index is captured for the click handler. The -2 branch opens the
				// student-assignment screen and, when that reports a positive count, puts the
				// count in front of the title text.
				final int positio = i;
				final ClassInfo info=xClassInfos.get(i);
				itemView=ActivityCenter.getView(mContext, R.layout.resend_history_class_select_dialog_item);
				name_tv=(TextView) itemView.findViewById(R.id.class_name_tv);
				final ImageView triangle_img=(ImageView) itemView.findViewById(R.id.class_name_select_img);
				triangle_img.setBackgroundResource(R.drawable.record_nor);
				name_tv.setText(info.getClassName());
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(positio==-2){//指定学生作业
							AppointStuWorkActor appointStuWork = new AppointStuWorkActor();
							Intent appointStuIntent = new Intent(mContext,appointStuWork.getClass());
							mContext.startActivity(appointStuIntent);
							appointStuWork.setAppointStuWorkListener(new AppointStuWorkActor.OnAppointStuWorkListener() {// 指定学生作业回调

								@Override
								public void setNumber(int number) {
									if(number>0){
										triangle_img.setBackgroundResource(R.drawable.record_pre);
										String value = "指定学生("+number+")"+"、";
										showClassNameTxt(value);
									}
								}
							});
						}else{
							if(info.getIsSelected()){
								triangle_img.setBackgroundResource(R.drawable.record_nor);
								info.setSelected(false);
							}else{
								triangle_img.setBackgroundResource(R.drawable.record_pre);
								info.setSelected(true);
							}
							showClassNameTxt("");
						}
					}
				});
				root.addView(itemView);
			}
		}
		/**
		 * 显示选择的班级名称
		 * @param value  指定学生的显示文字
		 */
		private void showClassNameTxt(String value){
			String txt=value;
			for(ClassInfo info:xClassInfos){
				if(info.getIsSelected()){
					txt=txt+info.getClassName()+"、";
				}
			}
			//去掉最后一个顿号
			if(txt.lastIndexOf("、")>-1)
				txt=txt.substring(0,txt.lastIndexOf("、"));
			mShowTitle_tv.setText(txt);
		}
		/**
		 * Makes a new PopupWindow on every call, as wide as the title view, so the title must
		 * already be laid out or the width comes out as zero.
		 */
		public void createDialog(){
			if(xClassInfos==null){
				xClassInfos=new ArrayList<ClassInfo>();
			}else{
				xClassInfos.clear();
			}
			xClassInfos.addAll(mClassInfos);
			
			View rootView=ActivityCenter.getView(mContext, R.layout.resend_history_class_select_dialog);
			LinearLayout linear=(LinearLayout)rootView.findViewById(R.id.show_history_class_select_linear);
			addItemView(linear);
			mPopWindow=new PopupWindow(rootView, mShowTitle_tv.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
			mPopWindow.setFocusable(true);
			mPopWindow.setOutsideTouchable(false);
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Every dismissal, however it happens, turns the arrow back to its closed
					// position.
					Animation animation=AnimationUtils.getInstance().showRotateAnimation(180, 360);
					mTitle_triangle_img.startAnimation(animation);
				}
			});
		}
		/**
		 * Drops the popup directly under the title view; does nothing until createDialog has built
		 * mPopWindow.
		 */
		public void showPopWindow(){
			int[] location = new int[2];
			if(mShowTitle_tv!=null){
				mShowTitle_tv.getLocationOnScreen(location);
				if(mPopWindow!=null)
					mPopWindow.showAsDropDown(mShowTitle_tv);
			}
		}
		/**
		 * Reports false before the first createDialog, when no popup exists yet.
		 */
		public boolean isShowing(){
			if(mPopWindow!=null)
				return mPopWindow.isShowing();
			return false;
		}
		
		public void dismiss(){
			if(mPopWindow!=null){
				mPopWindow.dismiss();
			}
		}
	}
	/**
	 * Implemented by the host screen, which receives the chosen times, every send-mode change, and
	 * requests to pick a date for a given time field.
	 */
	public interface CreateHomeWorkListener{
		/**
		 * 确认发送
		 * @param mFinishTime_tv  完成时间
		 * @param mHwSendTime_tv       作业发送时间
		 * @param mAnwSendTime_tv     答案发送时间
		 * @param dialog
		 */
		void onSureClick(String mFinishTime_tv, String mHwSendTime_tv,String mAnwSendTime_tv, Dialog dialog);
		/**
		 * 三种类型的切换
		 * @param model
		 */
		void changeSendType(SendTye model);//类型切换
		/**
		 * 显示日历
		 * @param date  日历默认显示的日期
		 * @param mTiming_tv   哪个控件触发的显示日历
		 */
		void onShowCalendar(long date,TextView mTiming_tv);//显示日历
	} 
}
