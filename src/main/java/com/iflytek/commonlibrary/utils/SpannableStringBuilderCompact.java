/*
 * A SpannableStringBuilder whose append overloads return this subtype, so calls can be chained and
 * each appended piece can carry its own style.
 */
package com.iflytek.commonlibrary.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 兼容低版本的SpannableStringBuilder：append(text, what, flags)在所有版本可用
 */
public class SpannableStringBuilderCompact extends SpannableStringBuilder {

    public SpannableStringBuilderCompact() {
        super("");
    }

    public SpannableStringBuilderCompact(CharSequence text) {
        super(text);
    }

    @Override
    public SpannableStringBuilderCompact append(CharSequence text) {
        super.append(text);
        return this;
    }

    /**
     * 追加文本并给它设置样式what
     */
    @Override
    public SpannableStringBuilderCompact append(CharSequence text, Object what, int flags) {
        // The start is taken before appending so the span covers only the new text; for example
        // "ab" plus "cd" gives a span from 2 to 4.
        int start = length();
        super.append(text);
        setSpan(what, start, length(), flags);
        return this;
    }

    public SpannableStringBuilderCompact append(CharSequence text, Object what) {
        // Exclusive at both ends: text inserted later at either edge does not take on the style.
        return append(text, what, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
