/*
 * Shows a dialog with up to three send options plus cancel, and forwards every tap to a single
 * DialogInterface.OnClickListener. The listener gets a code: 1, 2 or 3 for the options and 0 for
 * cancel. Only option 1 dismisses the dialog itself, so the listener has to close it for the other
 * codes, including cancel. The draft-box option is hidden when the two-argument constructor passes
 * false.
 */
package com.iflytek.homework.bank.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.iflytek.homework.R;

public class BankChooseSendDialog extends Dialog implements View.OnClickListener 
{
	private Context mContext;
	private RelativeLayout button1;
	private RelativeLayout button2;
	//草稿箱
	private RelativeLayout button3;
	//是否显示草稿箱按钮
	private boolean isSendDraftShow=true;

	//取消
	private RelativeLayout buttonCancle;
	
	private DialogInterface.OnClickListener buttonClickListener;
	
	public BankChooseSendDialog(Context context)
	{
		super(context, R.style.transparentFrameWindowStyle);
		this.mContext = context;
	} 
	
	/**
	 * issenddraftshow is only read in onCreate, so it must be decided before the dialog is first
	 * shown.
	 */
	public BankChooseSendDialog(Context context , boolean issenddraftshow)
	{
		super(context, R.style.transparentFrameWindowStyle);
		this.mContext = context;
		this.isSendDraftShow=issenddraftshow;
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_dialog_choose_send);
		
		button1 = (RelativeLayout)findViewById(R.id.button1);
		button2 = (RelativeLayout)findViewById(R.id.button2);
		button3 = (RelativeLayout)findViewById(R.id.button3);
		if (!isSendDraftShow)
		{
			// GONE removes the draft row from the layout. Its click listener is still attached but
			// cannot fire.
			button3.setVisibility(View.GONE);
		}
		buttonCancle = (RelativeLayout)findViewById(R.id.buttonCancle);
		
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		buttonCancle.setOnClickListener(this);
		
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// Same window setup as the class dialog: only for an Activity context, full width, with y
		// set to the display height.
		if (mContext instanceof Activity)
		{
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			onWindowAttributesChanged(wl);;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.button1:
			if(buttonClickListener != null)
			{
				// Option 1 is the only case followed by dismiss(), and the dismiss happens after
				// the listener has run.
				buttonClickListener.onClick(this, 1);
			}
			dismiss();
			break;

		case R.id.button2:
			if(buttonClickListener != null)
			{
				buttonClickListener.onClick(this, 2);
			}
			break;
		case R.id.button3:
			if(buttonClickListener != null)
			{
				buttonClickListener.onClick(this, 3);
			}
			break;
		case R.id.buttonCancle:
			if(buttonClickListener != null)
			{
				// Cancel reports 0 but does not dismiss. If the listener ignores 0, the dialog
				// stays on screen.
				buttonClickListener.onClick(this, 0);
			}
			break;
		default:
			break;
		}
	}
	
	public void setButtonClickListener(DialogInterface.OnClickListener l)
	{
		buttonClickListener = l;
	}
}
