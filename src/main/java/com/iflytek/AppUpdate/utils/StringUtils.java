/*
 * String helpers: a blank check that treats null and whitespace-only text as empty, and MD5 of a
 * string's UTF-8 bytes as lowercase hex.
 */
package com.iflytek.AppUpdate.utils;

import java.security.MessageDigest;

/**
 * Description: 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // e.g. null and "  " are empty, " a " is not.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 字符串的MD5值(32位小写十六进制)
     */
    public static String stringToMD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
