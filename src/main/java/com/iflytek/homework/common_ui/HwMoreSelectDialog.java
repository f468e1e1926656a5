/*
 * Shows a menu with three rows: archive or restore homework, clear cache, and cancel. Row taps go
 * through onClick, which reports the choice to the optional DialogInterface.OnClickListener as a
 * code and then dismisses. The codes are 0 for restore when isRevert is true, 1 for archive
 * otherwise, and 2 for clear cache; cancel only dismisses.
 */
package com.iflytek.homework.common_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.homework.R;

public class HwMoreSelectDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    /**
     * Chooses both the label of the first row and the code it reports.
     */
    private boolean isRevert = false;

    public HwMoreSelectDialog(Context context, boolean isrevert) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
        this.isRevert = isrevert;
    }

    private DialogInterface.OnClickListener buttonClickListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_more_homework);

        TextView fillRevertTv = (TextView) this.findViewById(R.id.filed_revert_tv);
        this.findViewById(R.id.filed_revert_rl).setOnClickListener(this);
        this.findViewById(R.id.clearcache_rl).setOnClickListener(this);
        this.findViewById(R.id.cancel_rl).setOnClickListener(this);
        if (isRevert) {
            fillRevertTv.setText("作业恢复");
        } else {
            fillRevertTv.setText("作业归档");
        }
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Sizing needs an Activity's window manager; with any other context the style's defaults
        // stay.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            // Offsets the window vertically by the full display height.
            wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
            // 设置对话框大小
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Applies the changed params to the window.
            onWindowAttributesChanged(wl);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_rl:
                dismiss();
                break;
            case R.id.filed_revert_rl:
                if (buttonClickListener != null) {
                    if (isRevert) {
                        buttonClickListener.onClick(this, 0);

                    } else {
                        buttonClickListener.onClick(this, 1);
                    }

                }
                dismiss();
                break;
            case R.id.clearcache_rl:
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(this, 2);

                }
                dismiss();

                break;

            default:
                break;
        }

    }

    /**
     * Read at tap time, so it may be set before or after the dialog is shown.
     */
    public void setButtonClickListener(DialogInterface.OnClickListener l) {

        buttonClickListener = l;
    }

}
