/*
 * Drives a bottom bar LinearLayout through three states by showing one of its three child panels.
 * The idle panel has two text buttons that start a download or an upload. The in-progress panel
 * shows a title and an item count, and the failure panel shows a retry button on the failure
 * background color. The constructor wires the idle buttons and then applies the idle state.
 * Callers switch state through the public setters, and each setter repaints the background and all
 * three panel visibilities from scratch.
 */
package com.iflytek.homework.module.lanlink.helpers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;

public class BottomLinear {

	private Context mContext = null ;
	private LinearLayout mLinearLayout = null ;
	private View.OnClickListener mUpListener ;
	private View.OnClickListener mDownListener ;
	
	public BottomLinear(Context context ,LinearLayout layout
				,View.OnClickListener downlistener
				,View.OnClickListener uplistener)
	{
		mContext = context ;
		mLinearLayout = layout ;
		mDownListener = downlistener ;
		mUpListener = uplistener ;
		// Both listener fields must be stored before this call because setOnClickListener reads
		// them; no state setter touches these two buttons again, so they keep their listeners.
		setOnClickListener();
		setDefaultStatus();
	}
	
	private void setOnClickListener()
	{
		TextView downtv = (TextView ) mLinearLayout.findViewById(R.id.lan_down1_tv1) ;
		TextView uptv = (TextView ) mLinearLayout.findViewById(R.id.lan_down1_tv2) ;
		downtv.setOnClickListener(mDownListener);
		uptv.setOnClickListener(mUpListener);
	}
	
	public void setDefaultStatus()
	{
		mLinearLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.head_bg_color));
		mLinearLayout.findViewById(R.id.lan_down1_view).setVisibility(View.VISIBLE);
		mLinearLayout.findViewById(R.id.lan_down2_view).setVisibility(View.GONE);
		mLinearLayout.findViewById(R.id.lan_down3_view).setVisibility(View.GONE);
		// Idle is the only state that makes the bar clickable; the in-progress and failure setters
		// both turn clicking off.
		mLinearLayout.setClickable(true);
	}
	
	public void setDownUpingStatus(int count ,boolean isup)
	{
		mLinearLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.head_bg_color));
		mLinearLayout.findViewById(R.id.lan_down1_view).setVisibility(View.GONE);
		mLinearLayout.findViewById(R.id.lan_down2_view).setVisibility(View.VISIBLE);
		mLinearLayout.findViewById(R.id.lan_down3_view).setVisibility(View.GONE);
		mLinearLayout.setClickable(false);
		TextView titletv = (TextView) mLinearLayout.findViewById(R.id.lan_titlebig_tv);
		if(isup)
		{
			titletv.setText("同步批改结果");
		}else {
			
			titletv.setText("下载学生作业");
		}
		TextView counttv = (TextView ) mLinearLayout.findViewById(R.id.lan_down_count_tv);
		// String concatenation turns the int into text, so 12 shows as "12"; the small title set
		// next reads after this number, with upload or download wording chosen by isup.
		counttv.setText(""+count);
		TextView stitletv = (TextView ) mLinearLayout.findViewById(R.id.lan_titlesmall_tv);
		if(isup)
		{
			stitletv.setText("条数据正在上传，请勿离开教室）");
		}else {
			stitletv.setText("条数据正在下载，请勿离开教室）");
		}
	}
	
	
	public void setDownUpFailStatus(int count ,boolean isup ,View.OnClickListener listener)
	{
		mLinearLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.lan_down_fail));
		mLinearLayout.findViewById(R.id.lan_down1_view).setVisibility(View.GONE);
		mLinearLayout.findViewById(R.id.lan_down2_view).setVisibility(View.GONE);
		mLinearLayout.findViewById(R.id.lan_down3_view).setVisibility(View.VISIBLE);
		mLinearLayout.setClickable(false);
		TextView failtv = (TextView ) mLinearLayout.findViewById(R.id.lan_fail_tv);
		if(isup)
		{
			failtv.setText("同步批改结果，共失败");
		}else {
			
			failtv.setText("下载学生作业，共失败");
		}
		TextView counttv = (TextView ) mLinearLayout.findViewById(R.id.lan_downfail_count_tv);
		counttv.setText(""+count);
		TextView refreshtv = (TextView ) mLinearLayout.findViewById(R.id.lan_redown_tv);
		if(isup)
		{
			refreshtv.setText("重新上传");
		}else {
			refreshtv.setText("重新下载");
		}
		// The retry listener is passed on each call and replaces any earlier one on this view, so
		// each failure carries its own retry action.
		refreshtv.setOnClickListener(listener);
	}
}
