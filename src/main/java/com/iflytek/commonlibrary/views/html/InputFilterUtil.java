/*
 * Strips invisible control and format characters from text with one precompiled pattern.
 */
package com.iflytek.commonlibrary.views.html;

import java.util.regex.Pattern;

/**
 * 输入内容过滤
 */
public class InputFilterUtil {

    /**
     * 不可见的控制字符、零宽字符、BOM以及会打断JS字符串的行分隔符（保留换行、回车和制表符）
     */
    private static final Pattern SPECIAL_CHAR = Pattern.compile(
            "[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\x7F\\u200B-\\u200F\\u2028\\u2029\\uFEFF]");

    /**
     * 去掉题目内容中的特殊字符，null返回空串
     */
    public static String filterSpecialChar(String content) {
        if (content == null) {
            return "";
        }
        return SPECIAL_CHAR.matcher(content).replaceAll("");
    }
}
