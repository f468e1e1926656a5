/*
 * Shows one button that opens or closes the floating toolbar through FloatingFunc. When the
 * toolbar is hidden, it is shown with the current IS_PPT flag; otherwise everything except this
 * button is hidden.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.wps.R;
import com.iflytek.wps.util.FloatingFunc;

/**
 * 隐藏显示按钮
 */

public class WpsToggleView extends LinearLayout implements View.OnClickListener {

    public WpsToggleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.board_action_bar_toggle_view, this);
        if (!isInEditMode()) {
            this.findViewById(R.id.toggleImg).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toggleImg) {

            // Reads the shown state from FloatingFunc, not from this view, so the button follows
            // state changes made elsewhere.
            if (!FloatingFunc.isToolbarShown()) {
                FloatingFunc.showToolbar(getContext(), FloatingFunc.IS_PPT);
            } else {
                FloatingFunc.hideAllExceptToggleView(getContext());
            }
        }
    }

    /**
     * Shows the close icon while the toolbar is visible and the open icon while it is hidden.
     */
    public void setValue(boolean isShow) {
        ImageView imageView = (ImageView) findViewById(R.id.toggleImg);
        imageView.setImageResource(isShow ? R.mipmap.wps_close : R.mipmap.wps_open);
    }
}
