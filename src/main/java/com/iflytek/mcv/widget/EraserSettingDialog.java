/*
 * Builds a popup holding one seek bar whose position is the eraser width, from 0 to 80. The
 * constructor lays out the view and the popup, the listener is set afterwards and receives each
 * width the user drags to, and showAsDropDown displays the popup under an anchor view.
 */
package com.iflytek.mcv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * 橡皮擦设置弹窗：擦除宽度滑块，改动即时回调。
 */
public class EraserSettingDialog {

	public interface EraserWidthChangeListener {
		void onWidthChange(int size);
	}

	private static final int MAX_WIDTH = 80;

	private PopupWindow mPopup;
	private EraserWidthChangeListener mListener;

	public EraserSettingDialog(LayoutInflater inflater, int width) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setBackgroundColor(Color.parseColor("#ee333333"));
		int pad = PenSettingDialog.dp(context, 10);
		root.setPadding(pad, pad, pad, pad);
		SeekBar seek = new SeekBar(context);
		seek.setMax(MAX_WIDTH);
		// The seek bar clamps values above 80, so the starting position can differ from the width
		// passed in.
		seek.setProgress(width);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser filters out programmatic changes such as the setProgress above; drags
				// made before a listener is set are dropped.
				if (fromUser && mListener != null) {
					mListener.onWidthChange(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		root.addView(seek, new LinearLayout.LayoutParams(PenSettingDialog.dp(context, 220), ViewGroup.LayoutParams.WRAP_CONTENT));
		mPopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets outside touches dismiss the popup; it is transparent so only
		// the root's color shows.
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup.setOutsideTouchable(true);
	}

	public void setEraserWidthChangeListener(EraserWidthChangeListener l) {
		mListener = l;
	}

	public void showAsDropDown(View anchor) {
		mPopup.showAsDropDown(anchor);
	}
}
