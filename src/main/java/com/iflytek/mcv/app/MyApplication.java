/*
 * Keeps process-wide static screen metrics and scale ratios of the screen against a 1920×1080
 * design size, computed by initSize when the application starts and again when a grid activity is
 * registered. It also stores a static video type, a top offset and the current grid activity for
 * other code to read.
 */
package com.iflytek.mcv.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.elpmobile.utils.BaseApplication;

public class MyApplication extends BaseApplication {
	public static boolean bIsEpg = false;
	
	private BaseGridActivity mGridActivity = null;
	
	private static int mVideoType = 0;

	
	@Override
    public void onCreate() {
        super.onCreate();
		initSize(this);
    }
	
	public static int getVideoType(){
		return mVideoType;
	}
	
	public static void setVideoType(int inType){
		mVideoType = inType;
	}
	
	public static float getXDPI() {
    	return xdpi;
    }
	
	public static float getYDPI() {
		return ydpi;
	}
	
	public static int getWPixels() {
		return wpixels;
	}
	
	public static int getHPixels() {
		return hpixels;
	}
	
	public static float getSWR() {
		return mSWR;
	}
	
	public static float getSHR() {
		return mSHR;
	}
	
	public static float getSR() {
		return mSR;
	}
	
	/**
	 * 软件设计分辨率
	 * */
	private static final int DESIGN_UI_WIDTH = 1920;
	private static final int DESIGN_UI_HEIGHT = 1080;
	
	/**
	 * All metrics stay at zero until initSize accepts a landscape display.
	 */
	private static float xdpi = 0.0F;
	private static float ydpi = 0.0F;
	
	private static int wpixels = 0;
	private static int hpixels = 0;
	
	private static Display mDisplay = null;
    
    /**
	 * 缩放比例
	 * */
    private static float mSR = 0.0F;
    /**
     * mSWR is the width ratio, mSHR the height ratio and mSR the smaller of the two.
     */
    private static float mSWR = 0.0F;
    private static float mSHR = 0.0F;

	
	public void setGridActivityInstances(BaseGridActivity gridActivity) {
		mGridActivity = gridActivity;
		// Metrics are measured again with the activity as context.
		initSize(mGridActivity);
	}
	
	public BaseGridActivity getGridActivityInstances() {
		return mGridActivity;
	}
	
	/** 微课frameLayout的TOP值 */
	private static int mTopH = 0;
	
	public static int getTopH() {
		return mTopH;
	}
	
	public static void setTopH(int topH) {
		mTopH = topH;
	}
	
	/**
	 * 获得分辨率大小，画图时用此分辨率来缩放系数
	 * */
	public static void initSize(Context context) {
		if (context != null) {
			WindowManager wm = (WindowManager) context
	                .getSystemService(Context.WINDOW_SERVICE);
	        
			mDisplay = wm.getDefaultDisplay();
	        
	        int w = mDisplay.getWidth();
	        int h = mDisplay.getHeight();
	        
	        // Portrait or zero-width displays leave earlier values untouched; a 1280×800 display
	        // gives mSWR 0.667, mSHR 0.741 and mSR 0.667.
	        if (w >= h && w != 0) {
	            final DisplayMetrics dm = new DisplayMetrics();
	            mDisplay.getMetrics(dm);
	            
	            xdpi = dm.xdpi;
	            ydpi = dm.ydpi;
            
	            wpixels = dm.widthPixels;
	            hpixels = dm.heightPixels;
	            
	            // 缩放比例依据当前屏幕像素计算
	        	mSWR = ((float) wpixels / (float) DESIGN_UI_WIDTH);
	        	mSHR = ((float) hpixels / (float) DESIGN_UI_HEIGHT);
	        	mSR = mSWR > mSHR ? mSHR : mSWR;
	            
	            // Every successful measurement also resets the video type to 0.
	            mVideoType = 0;
	        }
		}
	}
}
