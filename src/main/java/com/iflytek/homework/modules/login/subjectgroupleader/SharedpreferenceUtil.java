/*
 * Opens the preferences file named after the current user's id in private mode, so each user's
 * values are kept apart. Both methods need a current user to be set first.
 */
package com.iflytek.homework.modules.login.subjectgroupleader;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.commonlibrary.director.GlobalVariables;

/**
 * 本地存储工具类，
 *
 */

public class SharedpreferenceUtil {

    public static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(GlobalVariables.getCurrentUserInfo().getUserId(), Context.MODE_PRIVATE);
        return mySharedPreferences.edit();
    }

    public static SharedPreferences getSharePerferences(Context context) {
        return context.getSharedPreferences(GlobalVariables.getCurrentUserInfo().getUserId(), Context.MODE_PRIVATE);
    }
}
