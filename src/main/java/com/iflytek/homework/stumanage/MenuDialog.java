/*
 * A menu dialog anchored at the bottom of the screen, with up to five option rows and a cancel
 * row. onCreate inflates the layout, binds the rows, and shows one row per entry of the text list.
 * It also moves the window to the bottom, full width, when the context is an Activity. Every click
 * goes to one DialogInterface.OnClickListener, with which set to 0 for cancel and 1 to 5 for the
 * rows. changeButtonText relabels rows after creation.
 */
package com.iflytek.homework.stumanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.homework.R;

import java.util.ArrayList;

public class MenuDialog extends Dialog implements android.view.View.OnClickListener{

	private RelativeLayout button1,button2, button3, button4, button5, buttonCancle;
	/**
	 * A single receiver for all six rows; when it is null, clicks still run their cases but report
	 * nothing.
	 */
	private DialogInterface.OnClickListener buttonClickListener;
	private Context mContext;
	/**
	 * Labels in row order; only the first five are used, and any entries past that are ignored.
	 */
	private ArrayList<String> buttonTexts;

	public MenuDialog(Context context, ArrayList<String> texts) {
		super(context, R.style.transparentFrameWindowStyle);
		this.mContext = context;
		this.buttonTexts = texts;
	}
	

	public void changeButtonText(ArrayList<String> texts){
		this.buttonTexts = texts;
		// Row fields are null until onCreate runs, so calling this earlier only stores the list
		// for onCreate to use. Rows are only made visible and relabelled, so a shorter list leaves
		// the later rows as they were.
		if(texts.size()>0 && button1 != null){
			button1.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text1)).setText(texts.get(0));
		}
		if(texts.size()>1 && button2 != null){
			button2.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text2)).setText(texts.get(1));
		}
		if(texts.size()>2 && button3 != null){
			button3.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text3)).setText(texts.get(2));
		}
		if(texts.size()>3 && button4 != null){
			button4.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text4)).setText(texts.get(3));
		}
		if(texts.size()>4 && button5 != null){
			button5.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text5)).setText(texts.get(4));
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog);

		// 初始化按钮
		button1 = (RelativeLayout)findViewById(R.id.button1);
		button2 = (RelativeLayout)findViewById(R.id.button2);
		button3 = (RelativeLayout)findViewById(R.id.button3);
		button4 = (RelativeLayout)findViewById(R.id.button4);
		button5 = (RelativeLayout)findViewById(R.id.button5);
		buttonCancle = (RelativeLayout)findViewById(R.id.buttonCancle);

		//点击事件
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		buttonCancle.setOnClickListener(this);
		
		//显示按钮
		if(buttonTexts.size()>0){
			// Each row is shown only when its index is below the list size: three texts show rows
			// 1 to 3 and leave rows 4 and 5 as the layout defines them.
			button1.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text1)).setText(buttonTexts.get(0));
		}
		if(buttonTexts.size()>1){
			button2.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text2)).setText(buttonTexts.get(1));
		}
		if(buttonTexts.size()>2){
			button3.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text3)).setText(buttonTexts.get(2));
		}
		if(buttonTexts.size()>3){
			button4.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text4)).setText(buttonTexts.get(3));
		}
		if(buttonTexts.size()>4){
			button5.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text5)).setText(buttonTexts.get(4));
		}
		
		// 下面这段代码是让 Dialog 位于窗口底部，宽度自动填充屏幕
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// Positioning reads the display height through the Activity's window manager, so with any
		// other context the window keeps its default attributes.
		if (mContext instanceof Activity) {
			WindowManager.LayoutParams wl = window.getAttributes();
			// 根据x，y坐标设置窗口需要显示的位置
			wl.x = 0;
			// y 取屏幕高度，使窗口位于底端
			wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
			// 设置窗口宽度为充满全屏
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// 设置窗口高度为包裹内容
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			/***
			 * 将属性设置给窗体
			 */
			this.onWindowAttributesChanged(wl);
		}
	}

	@Override
	public void onClick(View v) {
		// Each row id maps to a fixed which value for the listener.
		switch (v.getId()) {
		case R.id.buttonCancle:
			if (buttonClickListener != null) {
				buttonClickListener.onClick(MenuDialog.this, 0);
			}
			break;
		case R.id.button1:
			if (buttonClickListener != null) {
				buttonClickListener.onClick(MenuDialog.this, 1);
			}
			// Only this case calls dismiss(); cancel and rows 2 to 5 leave the dialog showing
			// unless the listener closes it.
			dismiss();
			break;
		case R.id.button2:
			if (buttonClickListener != null) {
				buttonClickListener.onClick(MenuDialog.this, 2);
			}
			break;
		case R.id.button3:
			if (buttonClickListener != null) {
				buttonClickListener.onClick(MenuDialog.this, 3);
			}
			break;
		case R.id.button4:
			if (buttonClickListener != null) {
				buttonClickListener.onClick(MenuDialog.this, 4);
			}
			break;
		case R.id.button5:
			if (buttonClickListener != null) {
				buttonClickListener.onClick(MenuDialog.this, 5);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置按钮点击接口
	 *
	 * @param onClickListener
	 *            回调中 which 0为取消，1为第一个组件，2为第二个组件，类推
	 */
	public void setButtonClickListener(DialogInterface.OnClickListener onClickListener) {
		buttonClickListener = onClickListener;
	}

}
