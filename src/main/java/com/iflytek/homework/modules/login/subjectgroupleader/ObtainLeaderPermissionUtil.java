/*
 * Answers two yes/no questions from the current user's preference file, using keys prefixed with
 * that user's id. Every call reads the id from GlobalVariables, so a current user must already be
 * set.
 */
package com.iflytek.homework.modules.login.subjectgroupleader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.commonlibrary.director.GlobalVariables;

/**
 *  是否开启了组长权限
 *
 */

public class ObtainLeaderPermissionUtil {

    /**
     * The only stored value that counts as enabled; any other int gives false, including the
     * default 0 when the key is absent.
     */
    private static final int OPENPEERMISSION = 1;

    /**
     *  是否打开组长权限
     * @param context
     * @return
     */
    public static boolean isHavePermission(Context context){
        SharedPreferences perferences = SharedpreferenceUtil.getSharePerferences(context);
        String roles = perferences.getString(GlobalVariables.getCurrentUserInfo().getUserId()+"userroles","");
        int isOpensubjectleader = perferences.getInt(GlobalVariables.getCurrentUserInfo().getUserId()+"isOpensubjectleader",0);

        if (isOpensubjectleader == OPENPEERMISSION){
            return true;
        }
        return false;
    }

    public static boolean isOpenPermission(Context context){
        SharedPreferences perferences = SharedpreferenceUtil.getSharePerferences(context);
        String roles = perferences.getString(GlobalVariables.getCurrentUserInfo().getUserId()+"userroles","");
        // Substring match, so any roles text containing "subject" anywhere passes; a missing key
        // reads as "" and fails.
        if (!TextUtils.isEmpty(roles)&&roles.contains("subject")){
            return true;
        }
        return false;
    }



}
