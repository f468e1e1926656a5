/*
 * Defines the status value that marks a document as converted, with int and String checks against
 * it.
 */
package com.iflytek.commonlibrary.courseware.other;

public class CoursewareConfig {
    /**
     * 文档已经被转化
     */
    public static final int CODE_IS_CONVERTED = 3;

    /**
     * 文档是否已经被转化
     */
    public static boolean isConverted(int convertStatus) {
        return convertStatus == CODE_IS_CONVERTED;
    }

    /**
     * 文档是否已经被转化
     */
    public static boolean isConverted(String convertStatus) {
        // Compares the text to "3"; a null argument throws NullPointerException, and "03" or " 3"
        // give false.
        return convertStatus.equals(String.valueOf(CODE_IS_CONVERTED));
    }
}
