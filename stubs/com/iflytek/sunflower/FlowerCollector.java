/*
 * Stand-in for iFlytek's Sunflower analytics SDK (com.iflytek.sunflower), a service that can't be
 * reached here: page and user reports are written to the log only.
 */
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

import com.iflytek.sunflower.entity.UserEntity;

public final class FlowerCollector {

    public enum UserState { Login }

    private static final String TAG = "FlowerCollector";

    private FlowerCollector() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void bindUser(Context context, UserState state, UserEntity user) {
        Log.d(TAG, state + " " + user.getuId() + " " + user.getuName());
    }
}
