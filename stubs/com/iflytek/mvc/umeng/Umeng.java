/*
 * Stand-in for the micro-lesson module's Umeng event helper (com.iflytek.mvc.umeng), which is not
 * among this project's sources: it reports the "micro lesson saved" event to Umeng analytics,
 * which can't be reached here (see com.umeng.analytics.MobclickAgent), so the event is logged.
 */
package com.iflytek.mvc.umeng;

import android.util.Log;

public final class Umeng {

    private static final Umeng INSTANCE = new Umeng();

    private Umeng() {
    }

    public static Umeng getInstance() {
        return INSTANCE;
    }

    public void mirco_save() {
        Log.d("Umeng", "event mirco_save");
    }
}
