/*
 * Shows the option statistics for one small question in a dialog, built the first time
 * createDialog is called and reused after that. The dialog hosts an OptionChartView built from the
 * question's options. When a chart item is clicked, the chart view sends a CLICKITEM message to
 * mHandler, with the option's index in arg1. The handler then opens a SelectStudentListDialog for
 * that option, carrying the class ID and homework ID passed to the constructor.
 */
package com.iflytek.homework.checkhomework.analysis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.commonlibrary.dialogs.SelectStudentListDialog;
import com.iflytek.commonlibrary.models.SelectStudentTypeInfo;
import com.iflytek.homework.R;
import com.iflytek.homework.model.AnalysisSmallQuestionInfo;
import com.iflytek.homework.model.OptionModel;

/**
 * 选项统计对话框
 * 
 */
public class OptionDialog 
{
	private Context mContext;								//上下文
	private AnalysisSmallQuestionInfo mCurruntInfo;			//当前小题数据
	private Dialog mDialog = null;							//当前Dialog
	private static final int CLICKITEM = 1;					//图表item的点击事件
	private String mCurrClassID;							//当前班级ID
	private String mCurHomeworkID;							//当前作业ID
	private OptionChartView mView;							//选项图表View
	private LinearLayout mContainlly;						//图表容器
	/**
	 * A no-argument Handler is bound to the Looper of the thread that creates it, so a click
	 * message from the chart is handled on that thread. The message's arg1 is used as a position
	 * in the current question's options, and the type passed on is always 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case CLICKITEM:
				showSelectStudentDialog(msg.arg1,0);
				break;
			default:
				break;
			}
		}
	};
	
	public OptionDialog(Context ctx, AnalysisSmallQuestionInfo curruntInfo,String classid,String curHomeworkId) 
	{
		mContext = ctx;
		mCurruntInfo = curruntInfo;
		this.mCurrClassID=classid;
		this.mCurHomeworkID=curHomeworkId;
	}

	/**
	 * Only the first call builds the dialog and adds the chart, so repeated calls return the same
	 * Dialog and the chart is added to the container only once.
	 */
	public Dialog createDialog() 
	{
		if (null == mDialog) 
		{
			mDialog = new Dialog(mContext, R.style.MyDialog);
			mDialog.setContentView(R.layout.option);
			mDialog.setCanceledOnTouchOutside(true);
			mContainlly=(LinearLayout) mDialog.findViewById(R.id.contain_lly);
			ImageView back=(ImageView) mDialog.findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			// This must run after the container is looked up, because initView adds the chart to
			// mContainlly.
			initView();
		}
		return mDialog;
	}
	/**
	 * The chart is sized to the full screen in pixels and centred in a RelativeLayout. That layout
	 * is wrapped in a transparent FrameLayout, which is appended to the dialog's contain_lly
	 * container.
	 */
	private void initView() 
	{
		mView = new OptionChartView(mContext, mHandler);
		mView.initView(mCurruntInfo.getOptions());
		FrameLayout content = new FrameLayout(mContext);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		contentParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int scrWidth = dm.widthPixels;
		int scrHeight = dm.heightPixels;
		//居中设置
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(scrWidth,scrHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		RelativeLayout chartLayout=new RelativeLayout(mContext);
		chartLayout.addView(mView,layoutParams);
		content.addView(chartLayout);
		content.setBackgroundColor(0);
		mContainlly.addView(content);
	}
	/**
	 * index must be a valid position in getOptions(), otherwise get throws. The option's label
	 * becomes the selected choice, and the question's option ID, the class ID and the homework ID
	 * are added so the student list can be fetched.
	 */
	private void showSelectStudentDialog(int index, int type)
	{
		SelectStudentTypeInfo info = new SelectStudentTypeInfo();
		info.setType(type);
		info.setChoice(mCurruntInfo.getOptions().get(index).getLabel());
		info.setClassid(mCurrClassID);
		info.setOptionid(mCurruntInfo.getOptionId());
		info.setWorkid(mCurHomeworkID);
		SelectStudentListDialog dialog  = new SelectStudentListDialog(mContext, info);
		dialog.createDialog().show();
	}
}
