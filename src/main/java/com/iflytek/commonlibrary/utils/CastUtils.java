/*
 * Checks for and controls a screen-sharing service. isRTMPRunning scans the running services for
 * one exact class and package pair. The other three methods send the same broadcast action with a
 * command string in the SHOW_SCREENSHOT_BTN extra, so the receiver tells stop, pause and resume
 * apart by that extra alone.
 */
package com.iflytek.commonlibrary.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.elpmobile.service.ConstDef;

import java.util.List;

/**
 * 投屏界面工具类
 */
public class CastUtils {
	/**
	 * 判断RTMP屏幕分享服务是否正在运行
	 */
	public static boolean isRTMPRunning(Context context){
	    ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);      
	    List<ActivityManager.RunningServiceInfo> runningService = myManager  
	            .getRunningServices(Integer.MAX_VALUE);  
	    boolean judge = false;
	    // Both class name and package must match; a match ends the scan, and an empty service list
	    // gives false.
	    for (int i = 0; i < runningService.size(); i++) {
	        ComponentName service = runningService.get(i).service;
			if (TextUtils.equals(service . getClassName ( ) , "com.iflytek.JustCast.service.RealCastService") && TextUtils.equals(service . getPackageName ( ) , "com.iflytek.rtmp.DeskShare")) {
                judge = true ;
				break;
			}
	    }
	    return judge;
	}
	
	/**
	 * 停止屏幕分享
	 * */
	public static void stopJustCast(Context context) {
		Intent intent = new Intent();
		// No package or component is set, so delivery depends on which receivers listen for this
		// action.
		intent.setAction("com.iflytek.JustCast.rtmp.receiver.JustCastReceiver");
        intent.putExtra(ConstDef.SHOW_SCREENSHOT_BTN, "stop_just_cast");
		context.sendBroadcast(intent);
	}

	/**
	 * 暂停屏幕分享
	 * */
	public static void pauseCast(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.iflytek.JustCast.rtmp.receiver.JustCastReceiver");
		intent.putExtra(ConstDef.SHOW_SCREENSHOT_BTN, "pause_just_cast");
		context.sendBroadcast(intent);
	}

	/**
	 * 恢复屏幕分享
	 * */
	public static void resumeCast(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.iflytek.JustCast.rtmp.receiver.JustCastReceiver");
		intent.putExtra(ConstDef.SHOW_SCREENSHOT_BTN, "resume_just_cast");
		context.sendBroadcast(intent);
	}
}
