/*
 * Base activity shell that keeps the global current user alive across activity recreation and sets
 * up shared per-activity services. onCreateShell restores the UserInfo that onSaveInstanceState
 * stored under "userinfo". It then initialises the network helper's context once, creates the INI
 * file named by the package, and applies an orientation read from that file.
 * onRestoreInstanceState restores the user only while the global is still empty. A touch-down that
 * reaches the activity hides the soft keyboard, resume and pause are reported to MobclickAgent,
 * and destroy empties the ImageLoader caches.
 */
package com.iflytek.commonlibrary.baseactivity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class BaseShellEx extends BaseShell {
    /**
     * Fetched once in onCreateShell and null before that, which is why onTouchEvent checks it
     * before use.
     */
    InputMethodManager imm = null;
    /** The orientation requested when the shell was created. */
    protected int mInitOrientation;
    
    @Override
    public void onCreateShell(final Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// The bundle is non-null only on recreation, so a fresh start leaves the global user
		// untouched.
		if (savedInstanceState != null) {
			Serializable userobj = savedInstanceState
					.getSerializable("userinfo");
			// A value under the key that is not a UserInfo is ignored and the global user is kept.
			if (userobj != null && userobj instanceof UserInfo)
				GlobalVariables.setCurrentUserInfo((UserInfo) userobj);
		}

		if (NetworkUtils.getApplicationContext() == null)
			NetworkUtils.onInitContext(this);
		if (imm == null)
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// This runs before setRequestedOrientation below, so the orientation lookup has its file.
		IniUtils.createFile(getContext().getPackageName());
		CommonUtilsEx.isCrash(this);
		// Each newly created shell overwrites the global current-activity reference with itself.
		GlobalVariables.mCurrentActivity = this;
		// Goes through the overridable hook, so mInitOrientation records what a subclass chose;
		// with the default INI value that is SCREEN_ORIENTATION_PORTRAIT.
		setRequestedOrientation();
		mInitOrientation = getRequestedOrientation();
	}

	/**
	 * 设置屏幕方向；子类可覆盖
	 */
	protected void setRequestedOrientation() {
		// The orientation comes from the INI file created in onCreateShell and defaults to portrait.
		int orientation = IniUtils.getInt(
				"orientation",
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setRequestedOrientation(orientation);
	}
    
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 这段代码用于实现用户点击输入框以外的区域，就隐藏输入法
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// No focused view, or a view not yet attached to a window, skips the hide.
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				if (imm != null) {
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		// Always delegates, so hiding the keyboard never consumes the event.
		return super.onTouchEvent(event);
	}

    /**
     * 友盟统计时使用
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 友盟统计时使用
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The ImageLoader caches are a shared singleton, so every screen that uses ImageLoader
        // afterwards starts with them empty.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written only when a user is set; onCreateShell and onRestoreInstanceState read the same
        // key.
        super.onSaveInstanceState(outState);
        // 备份用户信息
        if (GlobalVariables.getCurrentUserInfo() != null)
            outState.putSerializable("userinfo", GlobalVariables
                    .getCurrentUserInfo());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A user already present, for example one set in onCreateShell, is never overwritten.
        if (GlobalVariables.getCurrentUserInfo() == null
                && savedInstanceState != null) {
            Serializable userobj = savedInstanceState
                    .getSerializable("userinfo");
            if (userobj != null && userobj instanceof UserInfo)
                GlobalVariables.setCurrentUserInfo((UserInfo) userobj);
        }
    }
    @Override
    public Bitmap getDrawingCache(Bitmap bm) {
    // Pure passthrough to BaseShell.
    return super.getDrawingCache(bm);
    }
}
