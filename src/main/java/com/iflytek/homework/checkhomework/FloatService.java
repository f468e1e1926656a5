/*
 * Shows a small draggable floating view over other windows while a client is bound. onBind creates
 * the view, adds it to the WindowManager hidden, and returns a binder that exposes this service.
 * Clients set needToShow, then call showFloat or hideFloat. Dragging moves the window; a gesture
 * that ends within 20 px of its start posts a "float_view_click" event. onDestroy removes the
 * view.
 */
package com.iflytek.homework.checkhomework;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.commonlibrary.utils.SimpleEvent;
import com.iflytek.homework.R;
import com.iflytek.xrx.xeventbus.EventBus;

public class FloatService extends Service
{
	private WindowManager wm;
	private WindowManager.LayoutParams wmParams;
	private View view = null;
	/**
	 * showFloat does nothing until this is set to true. hideFloat ignores it.
	 */
	private Boolean needToShow = false;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		createFloatView();
		return new ServiceBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent) 
	{
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		if(view != null)
		{
			// The view is removed only if it was created, which happens when a client binds.
			wm.removeView(view);
			view = null;
		}
	}

	private void createFloatView()
	{
		wmParams = new WindowManager.LayoutParams();
		wm = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
		
		wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		wmParams.format = 1;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		// Initial position in screen pixels from the top-left corner. On a 1080x1920 screen this
		// gives x = 890 and y = 1640.
		wmParams.x = screenWidth - 160 - 30;
		wmParams.y = screenHeight - 160 - 120;
		
		view = View.inflate(this, R.layout.float_view, null);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setOnTouchListener(new View.OnTouchListener()
		{
			// These fields persist across touch events, carrying state from ACTION_DOWN through to
			// ACTION_UP.
			float lastX, lastY;
			int oldOffsetX, oldOffsetY;
			int tag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				float x = event.getX();
				float y = event.getY();
				// While tag is 0 (no move yet in this gesture), the current window position is
				// re-recorded as the gesture's start point.
				if (tag == 0)
				{
					oldOffsetX = wmParams.x;
					oldOffsetY = wmParams.y;
				}
				if (action == MotionEvent.ACTION_DOWN)
				{
					lastX = x;
					lastY = y;
				}
				else if (action == MotionEvent.ACTION_MOVE)
				{
					// The offset from the down point is cast to int before dividing by 3. A 30 px
					// offset adds 10, and offsets under 3 px add nothing.
					wmParams.x += (int) (x - lastX) / 3;
					wmParams.y += (int) (y - lastY) / 3;
					
					tag = 1;
					wm.updateViewLayout(view, wmParams);
				}
				else if (action == MotionEvent.ACTION_UP)
				{
					// 移动距离很小时视为点击
					int newOffsetX = wmParams.x;
					int newOffsetY = wmParams.y;
					// A total shift of at most 20 px on both axes counts as a tap and posts
					// "float_view_click". Either outcome resets tag, so the next gesture records a
					// new start.
					if (Math.abs(oldOffsetX - newOffsetX) <= 20 && Math.abs(oldOffsetY - newOffsetY) <= 20)
					{
						EventBus.getDefault().post(new SimpleEvent(), "float_view_click");
						tag = 0;
					}
					else
					{
						tag = 0;
					}
				}
				return true;
			}
		});
		
		// The view is added hidden, so it only appears once showFloat succeeds.
		view.setVisibility(View.GONE);
		wm.addView(view, wmParams);
	}
	
	public Boolean getNeedToShow()
	{
		return needToShow;
	}

	public void setNeedToShow(Boolean needToShow)
	{
		this.needToShow = needToShow;
	}

	public void showFloat()
	{
		// Both conditions are required: the flag must be set and a client must already have bound
		// so that the view exists.
		if(needToShow && view != null)
		{
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideFloat()
	{
		if(view != null)
		{
			view.setVisibility(View.GONE);
		}
	}

	public class ServiceBinder extends Binder
	{
		public FloatService getService()
		{
			return FloatService.this;
		}
	}
}
