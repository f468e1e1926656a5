/*
 * HtmlSax places this span over a table's placeholder character; the given source is what
 * ImageSpan.getSource returns.
 */
package com.iflytek.commonlibrary.views.html;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Html中的图片Span，记录图片来源
 */
public class HImageSpan extends ImageSpan {

    public HImageSpan(Drawable d, String source) {
        super(d, source);
    }
}
