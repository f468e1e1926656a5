/*
 * A SeekBar that paints its own background and fill from the iflytek styleable drawables, without
 * calling super.onDraw, and relays its own SeekBar events to one MySeekBarChangeListener. Progress
 * and touch-start events pass straight through. End-of-drag positions are throttled: a stop within
 * SPAN_TIME of the last report is queued and sent later by the handler, which reports only the
 * newest queued position.
 */
package com.iflytek.mcv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.iflytek.mcv.mcvrecorder.R;

import java.util.ArrayList;

public class CustomProgressBar extends SeekBar implements SeekBar.OnSeekBarChangeListener{
	Drawable background;	
	Drawable foreDrawable;
	public interface MySeekBarChangeListener{
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser);
		public void onStartTrackingTouch(SeekBar seekBar);
		public void onStopTrackingTouch(int progress);
		
	}
	private  MySeekBarChangeListener mListener;	

	public void setListener(MySeekBarChangeListener listener) {
		this.mListener = listener;		
	}

	private final int SEEK_HANDLE = 0x123;
	private final long SPAN_TIME = 1000;	
	private long lastSeekTime = 0;
	/**
	 * Every stopped drag position is appended; only the last element is ever read.
	 */
	private ArrayList<Integer> seekPosArray = new ArrayList<Integer>();
	// reports the last requested position once seeks stop arriving in quick succession
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == SEEK_HANDLE){
				// Dropping all pending SEEK_HANDLE messages makes a burst yield one report.
				// Example: stops at 0 ms and 300 ms queue messages for 1000 and 1300 ms; the 1000
				// ms one reports the 300 ms position and cancels the other.
				handler.removeMessages(SEEK_HANDLE);
				int arraySize = seekPosArray.size();
				if(arraySize >= 1){
					int progress = seekPosArray.get(arraySize-1);
					mListener.onStopTrackingTouch(progress);					
					lastSeekTime = System.currentTimeMillis();	
				}
								
			}
		}
	};

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.iflytek);
		Drawable d = typedArray.getDrawable(R.styleable.iflytek_drawable);
		if (d != null)
			background = d;
		foreDrawable = typedArray.getDrawable(R.styleable.iflytek_foreDrawable);
		this.setOnSeekBarChangeListener(this);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制背景
		if (background != null) {
			int itemH = background.getIntrinsicHeight();
			// Stretched to full width at its intrinsic height, centered vertically.
			int top = (this.getHeight() - itemH) / 2;
			int left = 0;
			background.setBounds(left, top, left + this.getWidth(),
					top + itemH);
			background.draw(canvas);
		}
		// 绘制前景
		if (foreDrawable != null) {
			int itemH = foreDrawable.getIntrinsicHeight();
			int top = (this.getHeight() - itemH) / 2;
			int left = 0;
			// Example: width 500, progress 50 of 100, drawable width 28 gives 250 + 10 = 260, then
			// capped at the view width.
			int right = (int) (left + this.getWidth() * this.getProgress() * 1.0 / this
					.getMax()) + foreDrawable.getIntrinsicWidth() * 5 / 14;

			foreDrawable.setBounds(left, top, right >= this.getWidth() ? this
					.getWidth() : right, top + itemH);
			foreDrawable.draw(canvas);
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(null != mListener){
			mListener.onProgressChanged(seekBar, progress, fromUser);
		}
		System.out.println("onProgressChanged:"+progress+"-"+fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(null != mListener){
			mListener.onStartTrackingTouch(seekBar);
		}
		System.out.println("onStartTrackingTouch");
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(null != mListener){
			long currSeekTime = System.currentTimeMillis();
			seekPosArray.add(seekBar.getProgress());
			// The first stop has no earlier report, so it counts as 0 ms ago and is queued.
			if(lastSeekTime == 0){
				lastSeekTime = currSeekTime;
			}
			if(currSeekTime - lastSeekTime < SPAN_TIME){				
				handler.sendEmptyMessageDelayed(SEEK_HANDLE, SPAN_TIME);
			}else
			{
				mListener.onStopTrackingTouch(seekBar.getProgress());					
				lastSeekTime = System.currentTimeMillis();	
			}
		}
		System.out.println("onStopTrackingTouch");
		
	}
	
}
