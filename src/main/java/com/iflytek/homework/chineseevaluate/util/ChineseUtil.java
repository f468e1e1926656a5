package com.iflytek.homework.chineseevaluate.util;

/**
 * 中文字符判断
 */
public class ChineseUtil {

    /**
     * Whether c belongs to a Chinese block: the CJK ideographs or the Chinese punctuation and
     * full-width forms (use isChinesePunctuation to tell the two apart).
     */
    public static boolean isChinese(char c) {
        return isChineseCharacter(c) || isChinesePunctuation(c);
    }

    /**
     * Whether the text holds at least one Chinese character (punctuation does not count).
     */
    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isChineseCharacter(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether c is Chinese (full-width) punctuation or a symbol of the CJK punctuation blocks.
     */
    public static boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
                || ub == Character.UnicodeBlock.VERTICAL_FORMS;
    }

    private static boolean isChineseCharacter(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }
}
