/*
 * Fragment-capable shell doing the same lifecycle work as BaseShellEx. It restores the "userinfo"
 * user on creation, initialises the network context and input method service, creates the package
 * INI file, registers itself as the current activity, hides the keyboard on touch-down, reports
 * resume and pause to MobclickAgent, and clears ImageLoader caches on destroy. Unlike BaseShellEx,
 * the INI orientation is applied inline, with no overridable hook and no stored initial
 * orientation. handleMessage reports every message as unhandled.
 */
package com.iflytek.commonlibrary.baseactivity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.framework.ui.impl.FragmentBaseShell;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class FragmentBaseShellEx extends FragmentBaseShell {
    /**
     * Null until onCreateShell fills it; onTouchEvent skips hiding while it is null.
     */
    InputMethodManager imm = null;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Only a recreated activity has a bundle; anything other than a UserInfo under the key is
        // ignored.
        if (savedInstanceState != null) {
            Serializable userobj = savedInstanceState.getSerializable("userinfo");
            if (userobj != null && userobj instanceof UserInfo) {
                GlobalVariables.setCurrentUserInfo((UserInfo) userobj);
            }
        }

        if (NetworkUtils.getApplicationContext() == null) {
            NetworkUtils.onInitContext(this);
        }
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // The file is created before the "orientation" lookup below reads from it.
        IniUtils.createFile(getContext().getPackageName());
        CommonUtilsEx.isCrash(this);
        GlobalVariables.mCurrentActivity = this;
        // Falls back to portrait when the INI has no "orientation" entry; subclasses cannot change
        // this without overriding onCreateShell.
        int orientation = IniUtils.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setRequestedOrientation(orientation);
    }

    @Override
    public boolean handleMessage(Context context, int msgId, Object msgObject) {
        // Returning false for every msgId leaves every framework message unhandled by this shell.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 这段代码用于实现用户点击输入框以外的区域，就隐藏输入法
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Both the focused view and its window token must exist before the keyboard can be
            // hidden.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        // The event still goes to the superclass after the keyboard is hidden.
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
        // Runs on every destroy and empties the shared ImageLoader disk and memory caches for all
        // later screens.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 备份用户信息
        if (GlobalVariables.getCurrentUserInfo() != null) {
            // The key matches the one read in onCreateShell and onRestoreInstanceState.
            outState.putSerializable("userinfo", GlobalVariables.getCurrentUserInfo());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when no user is set, so a user restored during creation takes precedence.
        if (GlobalVariables.getCurrentUserInfo() == null) {
            Serializable userobj = savedInstanceState.getSerializable("userinfo");
            if (userobj != null && userobj instanceof UserInfo) {
                GlobalVariables.setCurrentUserInfo((UserInfo) userobj);
            }
        }
    }

}
