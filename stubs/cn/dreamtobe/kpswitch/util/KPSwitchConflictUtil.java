/*
 * Stand-in for JKeyboardPanelSwitch's switch helper (cn.dreamtobe.kpswitch), which no reachable
 * registry serves: switches between the soft keyboard and the panel that takes its place.
 */
package cn.dreamtobe.kpswitch.util;

import android.view.MotionEvent;
import android.view.View;

public final class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /** switchToPanel: true when the panel was shown, false when the keyboard was. */
        void onClickSwitch(boolean switchToPanel);
    }

    private KPSwitchConflictUtil() {
    }

    /** Hides the panel and shows the soft keyboard for focusView. */
    public static void showKeyboard(View panelLayout, View focusView) {
        if (panelLayout != null) {
            panelLayout.setVisibility(View.GONE);
        }
        if (focusView != null) {
            KeyboardUtil.showKeyboard(focusView);
        }
    }

    /** Hides the soft keyboard and shows the panel in its place. */
    public static void showPanel(View panelLayout) {
        View focus = panelLayout.getRootView().findFocus();
        KeyboardUtil.hideKeyboard(focus != null ? focus : panelLayout);
        panelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A click on switchPanelKeyboardBtn switches between panel and keyboard and tells the listener;
     * a touch on focusView while the panel shows goes back to the keyboard.
     */
    public static void attach(final View panelLayout, View switchPanelKeyboardBtn, final View focusView,
                              final SwitchClickListener switchClickListener) {
        if (switchPanelKeyboardBtn != null) {
            switchPanelKeyboardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean toPanel = panelLayout.getVisibility() != View.VISIBLE;
                    if (toPanel) {
                        showPanel(panelLayout);
                    } else {
                        showKeyboard(panelLayout, focusView);
                    }
                    if (switchClickListener != null) {
                        switchClickListener.onClickSwitch(toPanel);
                    }
                }
            });
        }
        if (focusView != null) {
            focusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && panelLayout.getVisibility() == View.VISIBLE) {
                        panelLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }
    }
}
