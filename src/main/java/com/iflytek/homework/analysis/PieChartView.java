package com.iflytek.homework.analysis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XEnum;

/**
 * Pie chart of score or level shares. Each PieData is one slice (its percentage, colour and
 * label). A tap on a slice posts a message to the handler given to initView: what is the chart
 * type, arg1 the index of the tapped slice.
 */
public class PieChartView extends PieView {

	private final List<PieData> mData = new ArrayList<PieData>();
	private int mType;
	private Handler mHandler;
	private XEnum.SliceLabelStyle mLabelStyle;

	private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public PieChartView(Context context) {
		super(context);
		init();
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mSlicePaint.setStyle(Paint.Style.FILL);
		mLabelPaint.setTextSize(dip2px(12));
		mLabelPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Where the slice labels go; INSIDE draws them on the slices, anything else around the pie. */
	public void setLabelStyle(XEnum.SliceLabelStyle style) {
		mLabelStyle = style;
		invalidate();
	}

	public void initView(List<PieData> data) {
		initView(data, 0, null);
	}

	public void initView(List<PieData> data, int type, Handler handler) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		mType = type;
		mHandler = handler;
		invalidate();
	}

	private double total() {
		double total = 0;
		for (PieData d : mData) {
			total += d.getPercentage();
		}
		return total;
	}

	private boolean inside() {
		return mLabelStyle == XEnum.SliceLabelStyle.INSIDE;
	}

	/** Places the pie in the middle of the view, leaving a margin for outside labels. */
	private void layoutOval() {
		int[] pad = getPieDefaultSpadding();
		float w = getWidth() - pad[0] - pad[2];
		float h = getHeight() - pad[1] - pad[3];
		float radius = Math.min(w, h) / 2f;
		if (!inside()) {
			radius = radius * 0.7f;
		}
		float cx = pad[0] + w / 2f;
		float cy = pad[1] + h / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	@Override
	public void render(Canvas canvas) {
		double total = total();
		if (mData.isEmpty() || total <= 0) {
			return;
		}
		layoutOval();
		float radius = mOval.width() / 2f;
		float start = -90f;
		for (PieData d : mData) {
			float sweep = (float) (d.getPercentage() * 360d / total);
			mSlicePaint.setColor(d.getSliceColor());
			canvas.drawArc(mOval, start, sweep, true, mSlicePaint);
			String label = d.getLabel();
			if (label != null && label.length() > 0 && sweep > 0) {
				double mid = Math.toRadians(start + sweep / 2f);
				float r = inside() ? radius * 0.6f : radius + dip2px(14);
				float x = mOval.centerX() + (float) (r * Math.cos(mid));
				float y = mOval.centerY() + (float) (r * Math.sin(mid));
				mLabelPaint.setColor(inside() ? Color.WHITE : d.getSliceColor());
				canvas.drawText(label, x, y - (mLabelPaint.ascent() + mLabelPaint.descent()) / 2f, mLabelPaint);
			}
			start += sweep;
		}
	}

	/** Index of the slice under (x, y), or -1 when the point is off the pie. */
	private int sliceAt(float x, float y) {
		double total = total();
		if (mData.isEmpty() || total <= 0) {
			return -1;
		}
		layoutOval();
		float dx = x - mOval.centerX();
		float dy = y - mOval.centerY();
		float radius = mOval.width() / 2f;
		if (dx * dx + dy * dy > radius * radius) {
			return -1;
		}
		// angle measured clockwise from 12 o'clock, as the slices are drawn
		double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90d;
		if (angle < 0) {
			angle += 360d;
		}
		double end = 0;
		for (int i = 0; i < mData.size(); i++) {
			end += mData.get(i).getPercentage() * 360d / total;
			if (angle <= end) {
				return i;
			}
		}
		return mData.size() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mHandler == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int index = sliceAt(event.getX(), event.getY());
			if (index >= 0) {
				Message msg = mHandler.obtainMessage(mType);
				msg.arg1 = index;
				mHandler.sendMessage(msg);
			}
		}
		return true;
	}
}
