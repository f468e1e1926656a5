/*
 * Toggle button for the board's action bar. Each click on its image flips an open flag that starts
 * true, swaps the icon and posts a ToggleEvent carrying the new state. Both constructors inflate
 * the same layout and wire the click, skipping the lookup in the layout editor.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.wps.R;
import com.iflytek.wps.event.ToggleEvent;
import com.iflytek.xrx.xeventbus.EventBus;

public class WhiteBoardActionBarToggleView extends LinearLayout implements View.OnClickListener {

    private ImageView toggleImg;

    /**
     * Starts open, but the icon is not set here, so the first image shown comes from the layout.
     */
    private boolean openState = true;

    public WhiteBoardActionBarToggleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.board_action_bar_toggle_view, this);
        if (!isInEditMode()) {
            toggleImg = findViewById(R.id.toggleImg);
            toggleImg.setOnClickListener(this);
        }
    }

    public WhiteBoardActionBarToggleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.board_action_bar_toggle_view, this);
        if (!isInEditMode()) {
            toggleImg = findViewById(R.id.toggleImg);
            toggleImg.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(toggleImg)) {
            openState = !openState;
            // Open shows wps_close and closed shows wps_open; the event is posted only after the
            // icon has changed.
            toggleImg.setImageResource(openState?R.mipmap.wps_close:R.mipmap.wps_open);
            EventBus.getDefault().post(new ToggleEvent(openState));
        }
    }
}
