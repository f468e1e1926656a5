/*
 * Holds permission name strings as constants, grouped under a nested permission class.
 */
package com.iflytek.homework;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.iflytek.homework.permission.RECEIVE_MSG";

        public static final String homework = "getui.permission.GetuiService.com.iflytek.homework";
    }
}
