/*
 * Keeps process-wide static references: the current activity, the application context and an
 * ordered list of PC sync activities. The screen-size helpers read the stored context, so
 * setApplicationContext must run before them or they throw. The sync list holds no duplicates and
 * keeps insertion order, so a caller can find the activity added just before a given one.
 */
package com.iflytek.wps.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存或者获取主界面
 */
public class AppUtil {
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity currentActivity) {
		AppUtil.currentActivity = currentActivity;
	}

	private static Activity currentActivity;

	public static void setApplicationContext(Context applicationContext) {
		AppUtil.applicationContext = applicationContext;
	}

	private static Context applicationContext;

	public static Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * 获取屏幕像素宽
	 */
	public static int getScreenWith() {
		WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		return point.x;
	}

	/**
	 * 获取屏幕像素高
	 */
	public static int getScreenheight() {
		WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		return point.y;
	}
	
	/** 
     * 测量视图在不受限制时的宽度
     */  
	public static int getViewMeasuredWidth(View view) {
		// UNSPECIFIED lets the view take the width its content asks for with no parent limit, and
		// the size 0 is ignored in that mode.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		return view.getMeasuredWidth();
	}

	private static List<Activity> pcSyncActivities = new ArrayList<>();

	public static void addPcSyncActivity(Activity activity) {
		if (!pcSyncActivities.contains(activity)) {
			pcSyncActivities.add(activity);
		}
	}

	/**
	 * True only when exactly one activity is registered, so an empty list gives false.
	 */
	public static boolean isLastPcSyncActivity() {
		return pcSyncActivities.size() == 1;
	}

	public static Activity getNextPcSyncActivity(Activity activity) {
		Activity result = null;
		try {
			int index = pcSyncActivities.indexOf(activity);
			if (index>=0){
				// Returns the activity added just before this one. For the first entry get(-1)
				// throws, the exception is caught and null is returned, as it is for an
				// unregistered activity.
				result = pcSyncActivities.get(index-1);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

	public static void removePcSyncActivity(Activity activity) {
		if (pcSyncActivities.contains(activity)) {
			pcSyncActivities.remove(activity);
		}
	}
}
