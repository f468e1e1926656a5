/*
 * A top bar for the player, with a clickable back label and a single-line video name that fills
 * the remaining width. A click on the label calls playViewBack on the listener set with setListen,
 * and does nothing while none is set.
 */
package com.iflytek.course.videoPlay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.course.videoPlay.interfaces.IConsoleOprationListener;

/**
 * 播放器头部：返回按钮与视频名称
 */
public class VideoPlayHeader extends LinearLayout {
    private final TextView mTvVideoName;
    private IConsoleOprationListener mListen;

    public VideoPlayHeader(Context context) {
        this(context, null);
    }

    public VideoPlayHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Uses the same translucent black as the control bar, with 10 dp of padding on all sides.
        setBackgroundColor(0x99000000);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The right padding reuses the 10 dp value to keep a gap between the label and the name.
        back.setPadding(0, 0, pad, 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListen != null) {
                    mListen.playViewBack();
                }
            }
        });
        addView(back);

        mTvVideoName = new TextView(context);
        mTvVideoName.setTextColor(Color.WHITE);
        mTvVideoName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTvVideoName.setSingleLine(true);
        // Width 0 with weight 1 gives the name all the remaining width, and setSingleLine keeps a
        // long name on one line.
        addView(mTvVideoName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setListen(IConsoleOprationListener listen) {
        mListen = listen;
    }

    public void setTvVideoName(String name) {
        mTvVideoName.setText(name);
    }
}
