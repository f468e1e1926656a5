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
 * 画笔设置弹窗：笔宽滑块和一排颜色块，改动即时回调。
 */
public class PenSettingDialog {

	public interface PenWidthChangeListener {
		void onWidthChange(int size);
	}

	public interface PenColorChangeListener {
		void onColorChange(int color);
	}

	static final int MAX_WIDTH = 30;

	private static final int[] COLORS = {
			Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.BLACK, Color.WHITE
	};

	private PopupWindow mPopup;
	private PenWidthChangeListener mWidthListener;
	private PenColorChangeListener mColorListener;

	public PenSettingDialog(LayoutInflater inflater, int width, int color) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#ee333333"));
		int pad = dp(context, 10);
		root.setPadding(pad, pad, pad, pad);

		SeekBar seek = new SeekBar(context);
		seek.setMax(MAX_WIDTH);
		seek.setProgress(width);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && mWidthListener != null) {
					mWidthListener.onWidthChange(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		root.addView(seek, new LinearLayout.LayoutParams(dp(context, 220), ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout colors = new LinearLayout(context);
		colors.setOrientation(LinearLayout.HORIZONTAL);
		for (final int c : COLORS) {
			View swatch = new View(context);
			swatch.setBackgroundColor(c);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 30), dp(context, 30));
			lp.setMargins(dp(context, 4), dp(context, 6), dp(context, 4), 0);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mColorListener != null) {
						mColorListener.onColorChange(c);
					}
				}
			});
			colors.addView(swatch, lp);
		}
		root.addView(colors);

		mPopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup.setOutsideTouchable(true);
	}

	static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setPenWidthChangeListener(PenWidthChangeListener l) {
		mWidthListener = l;
	}

	public void setPenColorChangeListener(PenColorChangeListener l) {
		mColorListener = l;
	}

	public void showAsDropDown(View anchor) {
		mPopup.showAsDropDown(anchor);
	}

	public void destroy() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
		mWidthListener = null;
		mColorListener = null;
	}
}
