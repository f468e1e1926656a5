/*
 * Stand-in for JKeyboardPanelSwitch (cn.dreamtobe.kpswitch), which no reachable registry serves:
 * the panel that takes the soft keyboard's place, sized to the keyboard's last height.
 */
package cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class KPSwitchPanelLinearLayout extends LinearLayout {

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by KeyboardUtil when the keyboard's height is known: the panel takes that height. */
    public void refreshHeight(int keyboardHeight) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height != keyboardHeight) {
            lp.height = keyboardHeight;
            setLayoutParams(lp);
        }
    }
}
