/*
 * A Toast subclass that cancels the previously shown CommonToast whenever another one is shown, so
 * only the latest stays on screen.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 同一时间只显示一个的Toast：显示新提示时取消上一个
 */
public class CommonToast extends Toast {

    private static CommonToast sShowing;

    public CommonToast(Context context) {
        // The toast keeps only the application context, so it holds no reference to the Activity
        // passed in.
        super(context.getApplicationContext());
    }

    @Override
    public void show() {
        // Locks on the class because sShowing is static and shared by all instances. Showing the
        // same instance again does not cancel it.
        synchronized (CommonToast.class) {
            if (sShowing != null && sShowing != this) {
                sShowing.cancel();
            }
            sShowing = this;
        }
        super.show();
    }
}
