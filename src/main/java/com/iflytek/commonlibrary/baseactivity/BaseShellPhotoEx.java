/*
 * Base activity shell that restores the logged-in user on recreation, sets and locks screen
 * orientation, hides the keyboard on background taps, and closes the screen on two broadcast
 * signals. onCreateShell registers a home-key receiver and a login-change receiver. The home-key
 * receiver is unregistered in onStop and registered again in onRestart, while the login receiver
 * lives until onDestroy. User and room info are copied between GlobalVariables and the saved-state
 * Bundle under the keys "userinfo" and "laninfo", so a recreated activity can refill the globals.
 * Action code 1648 links the home-key exit path to handleMessage, which finishes the activity.
 */
package com.iflytek.commonlibrary.baseactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class BaseShellPhotoEx extends BaseShell {

 	/**
 	 * Orientation read right after setOrientation in onCreateShell; onResume requests it again so
 	 * the screen keeps the orientation chosen at creation.
 	 */
 	protected int mInitOrientation;
    /**
     * Set lazily in onCreateShell; onTouchEvent checks it for null before use.
     */
    InputMethodManager imm = null;
    private StuLoginChangeReceiver mStuLoginChangleRec = null;

    /*监听Home键的广播接收者*/
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
    	 // Extra key and value that ACTION_CLOSE_SYSTEM_DIALOGS carries when the Home key caused
    	 // the close.
    	 String SYSTEM_REASON = "reason";  
         String SYSTEM_HOME_KEY = "homekey";  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
                String reason = intent.getStringExtra(SYSTEM_REASON);  
                // TextUtils.equals accepts a null reason, which happens when the dialogs were
                // closed for a cause that sets no extra.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) { 
                	String devicename=Build.MODEL; 
               	//针对平板的特殊处理 
               	boolean islenovo52f = StringUtils.isEqual("Lenovo2A8-50F_iflytek", devicename);
               	// The exit path runs only when all three checks pass: the package name matches, a
               	// LAN room info is set, and the device model matches. Otherwise the Home press is
               	// ignored.
               	if(StringUtils.isEqual(BaseShellPhotoEx.this.getPackageName(), "com.iflytek.studenthomework")&&GlobalVariables.getLanRoomInfo()!=null&&
               			islenovo52f) {
               			//按了home键时，广播结束消息并退出进程
               			AppModule.instace().broadcast(context, 1648, null);
               			android.os.Process.killProcess(android.os.Process.myPid());
               			System.exit(0);
               		}  
                }  
            }     	
        }  
    };
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Only a recreated activity gets a Bundle. Only "userinfo" is read here, and an object of
        // another type is skipped by the instanceof check.
        if(savedInstanceState!=null){
			
			Serializable userobj=savedInstanceState.getSerializable("userinfo");
			if(userobj!=null&&userobj instanceof UserInfo){
				GlobalVariables.setCurrentUserInfo((UserInfo)userobj);
			}
		}
        // Give NetworkUtils a context the first time any subclass is created.
        if (NetworkUtils.getApplicationContext() == null)
            NetworkUtils.onInitContext(this);
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
		IniUtils.createFile(getContext().getPackageName());
        CommonUtils.isCrash(this);
     // 设置屏幕方向，自动、锁定
		setOrientation();
		mInitOrientation = getRequestedOrientation();
        // This registration pairs with the unregister in onStop, and onRestart registers again
        // before the next stop.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
	        		Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Registered once here and removed only in onDestroy.
        mStuLoginChangleRec = new StuLoginChangeReceiver();
        registerReceiver(mStuLoginChangleRec, new IntentFilter(StuLoginChangeReceiver.USER_CHANGE_INFO));
    }


	/**
	 * 设置屏幕方向
	 */
	protected void setOrientation() {
		// An activity started with the boolean extra "fromcamera" set is forced to portrait; any
		// other activity follows CommonUtils' orientation policy.
		boolean fromcamera = getIntent().getBooleanExtra("fromcamera", false);
		if(!fromcamera){
			CommonUtils.setRequestedOrientation(this);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //按下时键盘隐藏
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Activity.onTouchEvent only sees touches that no view consumed, so tapping empty
            // space while an input has focus dismisses the soft keyboard. The event still goes on
            // to super.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean handleMessage(Context context, int action, Object param) {
        switch (action) {
            // Code 1648 finishes the activity and still reaches super.handleMessage, so the base
            // shell also sees it.
            case 1648:
                finish();
                break;
            default:
                break;
        }
        return super.handleMessage(context, action, param);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must stay balanced with the registerReceiver calls in onCreateShell and onRestart,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(this.mHomeKeyEventReceiver);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        registerReceiver(this.mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; onPause closes what this call opens.
        MobclickAgent.onResume(this);
        setRequestedOrientation(mInitOrientation);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mStuLoginChangleRec);
        // Both image loader caches are cleared whenever an activity of this type is destroyed. An
        // IllegalStateException from the loader is caught so onDestroy still completes.
        try {
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null globals are not written, so a missing key on restore means the value was unset at
        // save time.
        if (GlobalVariables.getCurrentUserInfo() != null){
            outState.putSerializable("userinfo",GlobalVariables.getCurrentUserInfo());
        }
        if(GlobalVariables.getLanRoomInfo()!=null) {
        	outState.putSerializable("laninfo", GlobalVariables.getLanRoomInfo());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only globals that are still null are filled, so values already set after recreation are
        // not overwritten by the saved copies.
        if (savedInstanceState != null) {
            if (GlobalVariables.getCurrentUserInfo() == null) {
                Serializable userobj = savedInstanceState.getSerializable("userinfo");
                if (userobj != null && userobj instanceof UserInfo) {
                    GlobalVariables.setCurrentUserInfo((UserInfo) userobj);
                }
            }
            if(GlobalVariables.getLanRoomInfo()==null){
                Serializable userobj = savedInstanceState.getSerializable("laninfo");
                if (userobj != null && userobj instanceof ClsRoomInfo) {
                    GlobalVariables.setLanRoomInfo((ClsRoomInfo) userobj);
                }
            }
        }
    }

    /**
     * Any broadcast with USER_CHANGE_INFO as its action finishes this activity, whatever extras
     * the intent carries.
     */
    class StuLoginChangeReceiver extends BroadcastReceiver {

        public static final String USER_CHANGE_INFO = "com.iflytek.iflylogin.LOGIN_FINISH";

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
