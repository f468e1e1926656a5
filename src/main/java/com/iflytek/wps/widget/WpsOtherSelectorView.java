/*
 * Shows a popup with two buttons. go_courseware posts a BackEvent, opens the main shell at index 2
 * and sends cast command 0. Every other click disconnects the light class, stops casting and opens
 * the shell at index 0. getContext() is cast to Activity, so this view must be created with an
 * Activity context.
 */
package com.iflytek.wps.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.utils.CastUtils;
import com.iflytek.elpmobile.framework.FrameworkApplication;
import com.iflytek.online.net.LightClassConnectManger;
import com.iflytek.wps.R;
import com.iflytek.wps.event.BackEvent;
import com.iflytek.xrx.xeventbus.EventBus;

/**
 * wps操作excel或word
 */

public class WpsOtherSelectorView extends LinearLayout implements View.OnClickListener {
    public WpsOtherSelectorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wps_other_selector_view, this);
        if (!isInEditMode()) {
            this.findViewById(R.id.go_courseware).setOnClickListener(this);
            this.findViewById(R.id.quit).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_courseware) {
            // The BackEvent is posted even when the application is not a FrameworkApplication.
            EventBus.getDefault().post(new BackEvent());
            Application application = ((Activity) getContext()).getApplication();
            if (application instanceof FrameworkApplication) {
                ((FrameworkApplication) application).startMainFragmentShell(getContext(), 2);
                LightClassConnectManger.getInstance().sendSwitchCastCommand(0);
            }
        } else {
            // Only quit has a listener besides go_courseware, so this branch handles the quit
            // button.
            Application application = ((Activity) getContext()).getApplication();
            if (application instanceof FrameworkApplication) {
                FrameworkApplication frameworkApplication = (FrameworkApplication) application;
                frameworkApplication.disConnectLightClass();
                CastUtils.stopJustCast(getContext());
                frameworkApplication.startMainFragmentShell(getContext(), 0);
            }
        }
    }
}
