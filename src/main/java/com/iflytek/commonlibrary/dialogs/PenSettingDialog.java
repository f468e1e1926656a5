/*
 * Pen settings dialog offering three stroke widths and nine colors. The constructor turns the
 * caller's current width and color into indexes, onCreate inflates the layout and highlights them,
 * and onClick routes each button to setPenWidth or setPenColor, which notify the listener and move
 * the highlight. The same index always means the same choice across widths, widths_id,
 * widths_drawable and widths_hl_drawable, and across colors and colors_id.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;

/**
 * 画笔设置框
 * 
 */
public class PenSettingDialog extends Dialog implements View.OnClickListener {

	/**
	 * 笔宽值（像素）
	 */
	final static int[] widths = {2, 6, 9};
	/**
	 * 颜色值
	 */
	final static int[] colors = {0xFFFF0000, 0xFF000000, 0xFF666666,
								 0xFF0033FF, 0xFF00CC00, 0xFFFF6600,
								 0xFFFF00FF, 0xFF996633, 0xFF33CCFF};
	/**
	 * 设置框中笔宽按钮ID列表
	 */
	final static int[] widths_id = {R.id.pen_width0, R.id.pen_width1, R.id.pen_width2};
	/**
	 * 设置框中颜色按钮ID列表
	 */
	final static int[] colors_id = {R.id.color0, R.id.color1, R.id.color2, R.id.color3,R.id.color4, R.id.color5,
			R.id.color6, R.id.color7,R.id.color8};

	/**
	 * 笔宽按钮背景图（未选中）
	 */
	final static int[] widths_drawable = {R.drawable.bt_toolswindow_sizebrush_2px,
			R.drawable.bt_toolswindow_sizebrush_6px, R.drawable.bt_toolswindow_sizebrush_9px};
	/**
	 * 笔宽按钮背景图（选中）
	 */
	final static int[] widths_hl_drawable = {R.drawable.bt_toolswindow_sizebrush_2px_hl,
			R.drawable.bt_toolswindow_sizebrush_6px_hl, R.drawable.bt_toolswindow_sizebrush_9px_hl};
	
	/**
	 * 笔宽变化监听器
	 */
	public interface PenWidthChangeListener {
		void onWidthChange(int width);
	}
	/**
	 * 颜色变化监听器
	 */
	public interface PenColorChangeListener {
		void onColorChange(int color);
	}
	
	/**
	 * Index shared by all four width tables; stays 0 when the constructor's width matches no
	 * entry.
	 */
	private int mPenWidthPositon = 0;
	private int mPenColorPosition = 0;
	private PenWidthChangeListener mWidthListener = null;
	private PenColorChangeListener mColorListener = null;
	
	public PenSettingDialog(Context context, int width, int color) {
		super(context, R.style.Theme_PageDialog);
		//根据笔宽信息，初始化笔宽位置
		for (int i=0; i<widths.length; i++) {
			if (width == widths[i]) {
				mPenWidthPositon = i;
				break;
			}
		}
		//根据颜色信息，初始化颜色位置
		for (int i=0; i<colors.length; i++) {
			if (color == colors[i]) {
				mPenColorPosition = i;
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置界面内容
		setContentView(R.layout.pen_setting);
		initPenSettingView();
	}
	
	/* 初始化对话框组件 */
	private void initPenSettingView() {
		int i = 0;
		for (i=0; i<widths_id.length; i++) {
			findViewById(widths_id[i]).setOnClickListener(this);
		}
		
		for (i=0; i<colors_id.length; i++) {
			findViewById(colors_id[i]).setOnClickListener(this);
		}
		
		// Only the initial choices are highlighted here; the other buttons keep whatever the
		// layout gives them.
		ImageView image = (ImageView)findViewById(widths_id[mPenWidthPositon]);
		image.setImageResource(widths_hl_drawable[mPenWidthPositon]);

		findViewById(colors_id[mPenColorPosition]).setBackgroundColor(0xFFFFFF16);
	}
	
	/* 注册笔宽变化监听 */
	public void setPenWidthChangeListener(PenWidthChangeListener l) {
		mWidthListener = l;
	}
	/* 注册颜色变化监听器 */
	public void setPenColorChangeListener(PenColorChangeListener l) {
		mColorListener = l;
	}
	
	/* 设置笔宽 */
	private void setPenWidth(int position) {
		// onClick passes only valid indexes, so the wrap to 0 affects other callers only.
		if (position >= widths_id.length) position = 0;
		int width = widths[position];
		// With no listener registered, the dialog still moves its own highlight.
		if (mWidthListener != null) {
			mWidthListener.onWidthChange(width);
		}
		
		int i = 0;
		// Resets every width button so exactly one shows the highlighted image.
		for (i=0; i<widths_id.length; i++) {
			ImageView image = (ImageView)findViewById(widths_id[i]);
			if (i == position) {
				image.setImageResource(widths_hl_drawable[i]);				
			} else {
				image.setImageResource(widths_drawable[i]);				
			}
		}
	}
	
	/* 设置颜色 */
	private void setPenColor(int position) {
		if (position >= colors_id.length) position = 0;
		int color = colors[position];
		if (mColorListener != null) {
			mColorListener.onColorChange(color);
		}
		
		int i = 0;
		// Every other color button gets a transparent background, so only the chosen one keeps the
		// highlight color.
		for (i=0; i<colors_id.length; i++) {
			View view = findViewById(colors_id[i]);
			if (i == position) {
				view.setBackgroundColor(0xFFFFFF16);
			} else {
				view.setBackgroundColor(0x00000000); 				
			}
		}
	}
	
	/* 处理按钮点击事件 */
	@Override
	public void onClick(View v) {
		boolean bHandled = false;
		
		int id = v.getId();
		
		// A width match sets bHandled so the color ids are skipped; ids found in neither table are
		// ignored.
		for (int i=0; i<widths_id.length; i++) {
			if (id == widths_id[i]) {
				bHandled = true;
				setPenWidth(i);
				break;
			}
		}
		if (!bHandled) {
			for (int i=0; i<colors_id.length; i++) {
				if (id == colors_id[i]) {
					setPenColor(i);
					break;
				}
			}
		}
	}

}
