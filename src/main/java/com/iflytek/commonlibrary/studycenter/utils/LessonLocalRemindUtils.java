/*
 * Keeps a counter for each key in IniUtils storage. A missing key counts as 0, and each increment
 * call raises it by one.
 */
package com.iflytek.commonlibrary.studycenter.utils;

import com.iflytek.elpmobile.utils.IniUtils;

public class LessonLocalRemindUtils {
    public static int incrementRemindNum(String sKey) {
        int num = getRemindNum(sKey);
        if (IniUtils.putInt(sKey, num + 1)) {
            return num + 1;
        }
        return num;
    }

    public static int getRemindNum(String sKey) {
        return IniUtils.getInt(sKey, 0);
    }
}
