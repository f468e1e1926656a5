/*
 * Stand-in for JKeyboardPanelSwitch's keyboard helper (cn.dreamtobe.kpswitch), which no reachable
 * registry serves: shows and hides the soft keyboard, and watches the window for its height.
 */
package cn.dreamtobe.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Watches the activity's window: when the soft keyboard opens, the panel takes its height, so
     * that switching between keyboard and panel does not move the layout.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final KPSwitchPanelLinearLayout panel) {
        final View content = activity.findViewById(android.R.id.content);
        final float density = activity.getResources().getDisplayMetrics().density;
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = content.getRootView().getHeight() - visible.bottom;
                if (keyboardHeight > 100 * density) {
                    panel.refreshHeight(keyboardHeight);
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }
}
