package com.iflytek.commonlibrary.expandmedalmodel.myUtil;

/**
 * Small string checks.
 */
public class StringUtil {

    /**
     * true for null or "".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * true for null, or text that is blank once trimmed.
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
