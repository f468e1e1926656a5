/*
 * Stand-in for a helper of iFlytek's video-player module (com.iflytek.playvideo), which is not
 * among this project's sources and no registry serves: string checks and parsing.
 */
package com.iflytek.playvideo.util;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The whole number in s, or 0 when s holds none. */
    public static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
