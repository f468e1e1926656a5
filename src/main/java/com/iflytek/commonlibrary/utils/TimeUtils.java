/*
 * Formats millisecond timestamps for display, either as a relative phrase for recent times or as a
 * date string.
 */
package com.iflytek.commonlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 当前时间的毫秒数（用作上传文件的时间戳）
     */
    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * 评论时间：1分钟内"刚刚"，1小时内"n分钟前"，今天"n小时前"，其余"yyyy-MM-dd HH:mm"
     */
    public static String formatData(long time) {
        // A future time gives a negative diff and shows "刚刚". Example: 90 minutes ago is 5,400,000
        // ms; integer division gives "1小时前" if that moment is after local midnight, otherwise the
        // full date.
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so "today" starts at local midnight.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (time >= today.getTimeInMillis()) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // A new formatter is made on every call because SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 按天分组用的日期"yyyy-MM-dd"
     */
    public static String transTimeFormatData(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
