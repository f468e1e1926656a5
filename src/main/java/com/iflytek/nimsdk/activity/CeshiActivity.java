/*
 * Shows a single TouchView, built in code with no attribute set, as the whole screen.
 */
package com.iflytek.nimsdk.activity;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.nimsdk.doodle.canvas.TouchView;

public class CeshiActivity extends BaseShellEx {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TouchView touchview = new TouchView(this, null);
        setContentView(touchview);

    }

}
