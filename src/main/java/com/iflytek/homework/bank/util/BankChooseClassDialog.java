/*
 * Shows a dialog that lists classes or students through an adapter supplied by the caller, with
 * cancel and commit buttons. The constructor stores the adapter, and onCreate attaches it once the
 * layout has been inflated. Button listeners are set separately and may stay null. Cancel reports
 * 0 and then dismisses the dialog. Commit reports 1 but leaves the dialog open, so the right
 * listener has to dismiss it.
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
import android.widget.BaseAdapter;
import android.widget.Button;

import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.homework.R;

/**
 * 选择班级、学生
 */
public class BankChooseClassDialog extends Dialog implements View.OnClickListener 
{
	private Context mContext;
	private AllSizeListView listview;
	private Button cancle;
	private Button commit;
	private BaseAdapter mAdapter;
	private DialogInterface.OnClickListener leftClickListener;
	private DialogInterface.OnClickListener rightClickListener;
	
	public BankChooseClassDialog(Context context , BaseAdapter adapter)
	{
		super(context, R.style.transparentFrameWindowStyle);
		this.mAdapter = adapter;
		this.mContext = context;
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_dialog_choose_class);
		
		listview = (AllSizeListView)findViewById(R.id.class_list);
		cancle = (Button)findViewById(R.id.cancel);
		commit = (Button)findViewById(R.id.commit);
		
		cancle. setOnClickListener(this);
		commit.setOnClickListener(this);
		
		// mAdapter is only attached here, so swapping it after the dialog has been created has no
		// effect on the list.
		listview.setAdapter(mAdapter);

		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// Only an Activity context gets the full-width, wrap-height window with its y offset set
		// to the display height. Any other context keeps the layout from the dialog style.
		if (mContext instanceof Activity)
		{
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Hands the edited attributes back to the dialog so they are applied to its window.
			onWindowAttributesChanged(wl);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.cancel:
			if(leftClickListener != null)
			{
				leftClickListener.onClick(this, 0);
			}
			dismiss();
			break;

		case R.id.commit:
			if(rightClickListener != null)
			{
				rightClickListener.onClick(this, 1);
			}
			// No dismiss() here, unlike cancel. The dialog stays visible until the right listener
			// or other code closes it.
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置左按钮监听器
	 */
	public void setButtonLeftClickListener(DialogInterface.OnClickListener l)
	{
		leftClickListener = l;
	}
	
	/**
	 * 设置右按钮监听器
	 */
	public void setButtonRightClickListener(DialogInterface.OnClickListener l)
	{
		rightClickListener = l;
	}
}
