/*
 * Image button with no added behaviour: each constructor hands its arguments straight to
 * ImageButton, so layouts and code can use this type anywhere an ImageButton fits.
 */
package com.iflytek.elpmobile.framework.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 图片按钮（如表情按钮），内容说明作为无障碍文本
 */
public class ImageTextContentImageButton extends ImageButton {

    public ImageTextContentImageButton(Context context) {
        super(context);
    }

    public ImageTextContentImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextContentImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
