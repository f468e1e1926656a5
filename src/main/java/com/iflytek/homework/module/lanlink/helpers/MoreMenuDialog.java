/*
 * Full-screen popup menu with three entries: open the answer-card report screen, change the review
 * mode through CheckTypeSelDialog, or open statistical analysis. The work id and title are fixed
 * at construction. The mode is updated whenever the dialog reports a successful change, so the
 * next dialog starts from the new value.
 */
package com.iflytek.homework.module.lanlink.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.module.analysis.StatisticalAnalysisShell;

/**
 * 局域网 内 更多选择
 */
public class MoreMenuDialog extends PopupWindow implements View.OnClickListener{

	private View mRootView;
	
	/**Context*/
	private Context mContext = null ;
	
	/**作业id*/
	private String mWorkId = null ;
	
	/**作业标题*/
	private String mWorkTitle = null ;
	
	/**评阅模式*/
	private String mCheckType = "-1";
	
	public MoreMenuDialog(Context context,String workid ,String worktitle 
			,String checktype) {
		super();
		mContext = context ;
		mWorkId = workid ;
		mWorkTitle = worktitle ;
		mCheckType = checktype ;
		loadView();
	}

	@SuppressWarnings("deprecation")
	private void loadView(){
        // The root is inflated without a parent because the popup, not an existing view tree,
        // hosts it.
        mRootView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lan_more_menu_layout, null);
        
        mRootView.findViewById(R.id.lan_report_ll).setOnClickListener(this);
        mRootView.findViewById(R.id.lan_checktype_ll).setOnClickListener(this);
        mRootView.findViewById(R.id.lan_analysis_ll).setOnClickListener(this);
        
        setContentView(mRootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A non-null, fully transparent background lets the focusable popup be dismissed with the
        // back key on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lan_report_ll:
		{
			//去上报界面
			clickToReport();
		}
			break;
		case R.id.lan_checktype_ll:
		{
			//设置点评模式
			clickShowChType();
		}
			break;
		case R.id.lan_analysis_ll:
		{
			//查看数据分析
			clickToAnasis();
		}
			break;
		default:
			break;
		}
	}
	
	
	private void clickToReport()
	{
		// Opens the answer-card screen with this work id under the key draftid and islan set to
		// true.
		Intent intent = new Intent() ;
		intent.setClass(mContext, HomeWorkAnswerCardShell.class);
		intent.putExtra("isautosend", 1);
		intent.putExtra("flag", 3002);
		intent.putExtra("draftid", mWorkId);
		intent.putExtra("islan", true);
		intent.putExtra("isalledit", false);
		mContext.startActivity(intent);
	}
	
	private void clickShowChType()
	{
		// A new dialog is built on every tap from the current mode, so a mode saved earlier counts
		// as the original, and choosing it again closes the dialog without a request.
		CheckTypeSelDialog dialog = new CheckTypeSelDialog(
				mContext, mCheckType, mWorkId);
		dialog.setButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which carries the mode as the dialog's parsed int, so 2 becomes "2" here; this
				// runs only after the server accepted the change.
				String sel = String.valueOf(which);
				mCheckType = sel ;
			}
		});
		dialog.show();
	}
	
	private void clickToAnasis()
	{
		// Passes the work id, the title and islan true to the analysis screen.
		Intent intent = new Intent(mContext,
				StatisticalAnalysisShell.class);
		intent.putExtra("workid", mWorkId);
		intent.putExtra("worktitle", mWorkTitle);
		intent.putExtra("islan", true);
		// The room opens only plain homework (its list offers 进入教室 for voicetype 0 alone).
		intent.putExtra("voicetype", "0");
		mContext.startActivity(intent);
	}
}
