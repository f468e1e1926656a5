/*
 * Inflates the attachment layout into this frame and shows an attachment count in its
 * attachmentNum text view.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

/**
 * 附件自定义控件
 */

public class AttachmentView extends FrameLayout {
    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.attachment_layout, this);
    }

    /**
     * 设置附件个数
     * @param num
     */
    public void setValue(int num){
        // The text view is looked up again on each call and must be present in the inflated
        // layout.
        TextView attachmentNum = (TextView)findViewById(R.id.attachmentNum);
        attachmentNum.setText(String.valueOf(num));
    }
}
