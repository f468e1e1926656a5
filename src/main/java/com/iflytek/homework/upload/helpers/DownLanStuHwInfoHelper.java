/*
 * Declares an empty helper class with no members.
 */
package com.iflytek.homework.upload.helpers;

public class DownLanStuHwInfoHelper {
}
