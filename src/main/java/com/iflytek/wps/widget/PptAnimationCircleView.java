/*
 * Shows an animation step counter. setAnimationNum writes the index and total followed by a line
 * break and a label, so index 2 and sum 5 show "2/5" above the label text.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.wps.R;

public class PptAnimationCircleView extends LinearLayout {

    private TextView tv_animation_num;

    public PptAnimationCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ppt_animation_circle_layout, this);
        if (!isInEditMode()) {
            tv_animation_num = findViewById(R.id.tv_animation_num);
        }
    }

    /**
     * Both values are printed as given, with no bounds check and no shift between zero-based and
     * one-based counting.
     */
    public void setAnimationNum(int index, int sum) {
        String tmp = index + "/" + sum + "\n动画";
        tv_animation_num.setText(tmp);
    }

}
