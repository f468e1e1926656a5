/*
 * Activity base that can tell subclasses when the whole app moves between foreground and
 * background. Once openForeToBackStateListener has been called, onStop checks whether any process
 * of this package is still in the foreground. If none is, it fires onForegroundSwitchBackground
 * and remembers that; the next onStart then fires onBackgroundSwitchForeground.
 */
package com.iflytek.elpmobile.framework.ui.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class MyBaseActivity extends Activity {
    private static final String TAG = "extapp-MyBaseActivity";

    private ActivityManager mActManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // isAppOnForeground reads both of these values, so it needs onCreate to have run first.
        mPackageName = getApplicationContext().getPackageName();
    }

    private String mPackageName;

    private boolean isSwitchBackground = false;

    @Override
    protected void onStart() {
        super.onStart();
        // isSwitchBackground holds the result of the last onStop and is recomputed only there.
        if (mIsForeToBackStateLisener && isSwitchBackground) {
            onBackgroundSwitchForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mIsForeToBackStateLisener) {
            // Checked after super.onStop, when this activity is no longer visible, so another
            // activity of this app in front still counts as foreground.
            isSwitchBackground = !isAppOnForeground();
            Log.i(TAG, this + "-> isswitchback " + isSwitchBackground);
            if (isSwitchBackground) {
                onForegroundSwitchBackground();
            }
        }
    }

    protected void onBackgroundSwitchForeground() {
    };

    protected void onForegroundSwitchBackground() {
    };

    private boolean mIsForeToBackStateLisener = false;

    protected void openForeToBackStateListener() {
        // Once set, this stays on for this activity; nothing here turns it off.
        mIsForeToBackStateLisener = true;
    }

    /**
     * 程序是否在前台运行
     */
    protected boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        boolean isAppOnForeground = false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActManager
                .getRunningAppProcesses();
        // A null process list is treated as not being in the foreground.
        if (appProcesses == null)
            return isAppOnForeground;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated
            // with.
            if (appProcess != null && appProcess.processName != null) {
                int lastIndexOf = appProcess.processName.lastIndexOf(":");
                String temProName = appProcess.processName;
                // Drops a ":suffix" so "pkg:remote" counts as pkg; a name whose last colon is at
                // index 0 is compared whole.
                if (lastIndexOf > 0) {
                    temProName = appProcess.processName.substring(0, lastIndexOf);
                }
                if (temProName.equals(mPackageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isAppOnForeground = true;
                    break;
                }
            } else {
                Log.e(TAG, "get runing app process null exception: " + appProcess);
            }
        }
        return isAppOnForeground;
    }
}
