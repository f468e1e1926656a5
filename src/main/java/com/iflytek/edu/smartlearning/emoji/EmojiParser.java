package com.iflytek.edu.smartlearning.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts between the three forms of an emoji:
 * the alias shown in the input box ("[1f001]", see EmojiResource.faceImgNames),
 * the unicode character (code point U+1F001) and the stored message markup ("[e]1f001[/e]").
 */
public class EmojiParser {

    private static EmojiParser sInstance;

    /** code point -> index in EmojiResource */
    private final Map<Integer, Integer> mCodeIndex = new HashMap<Integer, Integer>();
    /** alias "[1f001]" -> index in EmojiResource */
    private final Map<String, Integer> mAliasIndex = new HashMap<String, Integer>();

    private EmojiParser(Context context) {
        for (int i = 0; i < EmojiResource.faceImgNames.length; i++) {
            String alias = EmojiResource.faceImgNames[i];
            mAliasIndex.put(alias, i);
            mCodeIndex.put(Integer.parseInt(alias.substring(1, alias.length() - 1), 16), i);
        }
    }

    public static synchronized EmojiParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiParser(context);
        }
        return sInstance;
    }

    /**
     * Index in EmojiResource of an alias such as "[1f001]", or -1.
     */
    public int indexOfAlias(String alias) {
        Integer index = mAliasIndex.get(alias);
        return index == null ? -1 : index;
    }

    /**
     * Index in EmojiResource of a markup name such as "1f001", or -1.
     */
    public int indexOfName(String name) {
        return indexOfAlias("[" + name + "]");
    }

    /**
     * Replaces every emoji character of the text with its message markup "[e]1f001[/e]".
     */
    public String parseEmoji(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int codePoint : toCodePointArray(text)) {
            if (mCodeIndex.containsKey(codePoint)) {
                sb.append("[e]").append(Integer.toHexString(codePoint)).append("[/e]");
            } else {
                sb.appendCodePoint(codePoint);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces every alias "[1f001]" of the text with its unicode character.
     */
    public String convertEmoji(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int start = text.indexOf('[', i);
            if (start < 0) {
                break;
            }
            int end = text.indexOf(']', start);
            if (end < 0) {
                break;
            }
            String alias = text.substring(start, end + 1);
            int index = indexOfAlias(alias);
            if (index >= 0) {
                sb.append(text, i, start);
                sb.appendCodePoint(Integer.parseInt(alias.substring(1, alias.length() - 1), 16));
                i = end + 1;
            } else {
                sb.append(text, i, start + 1);
                i = start + 1;
            }
        }
        sb.append(text.substring(i));
        return sb.toString();
    }

    /**
     * A text whose whole length shows the drawable resId.
     */
    public SpannableString addFace(Context context, int resId, String text) {
        SpannableString span = new SpannableString(text);
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable != null) {
            int size = (int) (24 * context.getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(drawable, text), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static int[] toCodePointArray(String str) {
        if (str == null) {
            return new int[0];
        }
        int count = str.codePointCount(0, str.length());
        int[] result = new int[count];
        for (int i = 0, j = 0; i < str.length(); j++) {
            int codePoint = str.codePointAt(i);
            result[j] = codePoint;
            i += Character.charCount(codePoint);
        }
        return result;
    }
}
