/*
 * Draws one vertical bar per option, with its percent above and its label below. initView turns
 * options into labels, percents and correctness flags, and setBars copies them into three parallel
 * lists. onDraw places each bar in an equal slot inside dp margins. onTouchEvent maps a released
 * tap's x back to a slot index with the same geometry.
 */
package com.iflytek.homework.checkhomework.analysis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.homework.model.OptionModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选项图表: one bar per option with the share of students (percent) who chose it. Correct options
 * are blue, the others red. A tap on a bar posts CLICK_ITEM to the handler with arg1 = option
 * index.
 */
public class OptionChartView extends View {
	public static final int CLICK_ITEM = 1;

	private static final int COLOR_RIGHT = Color.parseColor("#0099cc");
	private static final int COLOR_WRONG = Color.parseColor("#f70707");
	private static final int COLOR_AXIS = Color.parseColor("#999999");
	private static final int COLOR_TEXT = Color.parseColor("#333333");

	private final Handler mHandler;
	private final List<String> mLabels = new ArrayList<String>();
	private final List<Float> mPercents = new ArrayList<Float>();
	private final List<Boolean> mRights = new ArrayList<Boolean>();

	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Whole percents, rounded half-even: 33.3 shows as 33 and 37.5 as 38.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0");

	public OptionChartView(Context context, Handler handler) {
		super(context);
		mHandler = handler;
		mAxisPaint.setColor(COLOR_AXIS);
		mAxisPaint.setStrokeWidth(dip2px(1));
		mTextPaint.setColor(COLOR_TEXT);
		mTextPaint.setTextSize(dip2px(14));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void initView(List<OptionModel> options) {
		List<String> labels = new ArrayList<String>();
		List<Float> percents = new ArrayList<Float>();
		List<Boolean> rights = new ArrayList<Boolean>();
		if (options != null) {
			for (OptionModel option : options) {
				labels.add(option.getIsRight() ? option.getLabel() + "(正确答案)" : option.getLabel());
				// The share of students in percent, forced to 0 when no one answered, so the
				// division can't give NaN or infinity; 3 of 8 gives 37.5.
				percents.add(option.getTotalCount() == 0 ? 0f : option.getCount() * 100f / option.getTotalCount());
				rights.add(option.getIsRight());
			}
		}
		setBars(labels, percents, rights);
	}

	/** Replaces the bars: label, percent (0 to 100) and whether the option is correct. */
	public void setBars(List<String> labels, List<Float> percents, List<Boolean> rights) {
		// The caller's lists are copied into the view's own, so the caller's later changes don't
		// show. All three must be as long as labels, since onDraw indexes the other two by label
		// position.
		mLabels.clear();
		mPercents.clear();
		mRights.clear();
		mLabels.addAll(labels);
		mPercents.addAll(percents);
		mRights.addAll(rights);
		invalidate();
	}

	private int dip2px(float dp) {
		// Rounds to the nearest pixel: 1 dp at density 1.5 gives 1.5 + 0.5 = 2 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private float left() {
		return dip2px(30);
	}

	private float right() {
		return getWidth() - dip2px(20);
	}

	private float top() {
		return dip2px(40);
	}

	private float bottom() {
		return getHeight() - dip2px(40);
	}

	private float slot() {
		// The plot width is shared equally: 300 px across 4 options gives 75 px slots, and each
		// bar is half a slot wide, centered in it.
		return mLabels.isEmpty() ? 0 : (right() - left()) / mLabels.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float left = left(), right = right(), top = top(), bottom = bottom();
		canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
		canvas.drawLine(left, top, left, bottom, mAxisPaint);
		float slot = slot();
		float barWidth = slot / 2f;
		for (int i = 0; i < mLabels.size(); i++) {
			// Clamped so the bar stays inside the plot; the text drawn below still shows the
			// unclamped value.
			float percent = Math.max(0f, Math.min(100f, mPercents.get(i)));
			float cx = left + slot * i + slot / 2f;
			// With top 60 and bottom 460, 25 percent puts the bar top at 460 - 400 * 0.25 = 360.
			float barTop = bottom - (bottom - top) * percent / 100f;
			mBarPaint.setColor(mRights.get(i) ? COLOR_RIGHT : COLOR_WRONG);
			canvas.drawRect(cx - barWidth / 2f, barTop, cx + barWidth / 2f, bottom, mBarPaint);
			canvas.drawText(mFormat.format(mPercents.get(i)) + "%", cx, barTop - dip2px(6), mTextPaint);
			canvas.drawText(mLabels.get(i), cx, bottom + dip2px(20), mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mHandler != null && !mLabels.isEmpty()) {
			float x = event.getX();
			if (x >= left() && x <= right()) {
				// Same slot math as onDraw. At density 1.5, left is 45 px; with 75 px slots, x =
				// 205 gives 160 / 75 = 2. An x equal to right gives the label count, which the
				// next check drops.
				int index = (int) ((x - left()) / slot());
				if (index >= 0 && index < mLabels.size()) {
					Message msg = mHandler.obtainMessage(CLICK_ITEM);
					msg.arg1 = index;
					mHandler.sendMessage(msg);
				}
			}
		}
		// True for every event, including ACTION_DOWN, which is what lets ACTION_UP reach this
		// view.
		return true;
	}
}
