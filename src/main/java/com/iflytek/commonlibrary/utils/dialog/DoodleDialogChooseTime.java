/*
 * Offers four choices and reports the chosen one as the which value to a single listener: buttons
 * 1, 2 and 3 pass their own number, and button 0 passes 0. Cancelling by back or outside touch
 * also passes 0, so callers cannot tell it apart from button 0. With a listener set, the dialog is
 * left open for the listener to close; without one, each button just dismisses.
 */
package com.iflytek.commonlibrary.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.iflytek.commonlibrary.R;

public class DoodleDialogChooseTime extends Dialog implements View.OnClickListener {
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button0;
    private DialogInterface.OnClickListener clickListener;

    public DoodleDialogChooseTime(Context context) {
        super(context, R.style.DialogUtil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doodle_choose_time);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        button1 = (Button) this.findViewById(R.id.button1);
        button2 = (Button) this.findViewById(R.id.button2);
        button3 = (Button) this.findViewById(R.id.button3);
        button0 = (Button) this.findViewById(R.id.button0);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button0.setOnClickListener(this);
        // Fires on back or outside touch, both enabled above; the listener field is read at cancel
        // time, so one set after creation is still used.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(clickListener != null) {
                    clickListener.onClick(DoodleDialogChooseTime.this, 0);
                }
            }
        });
    }


    /**
     * May be called before or after show, because clicks and cancel read the field when they
     * happen.
     */
    public void setClickListener(DialogInterface.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Every button follows the same pattern: forward its number, or dismiss when nobody
        // listens.
        if (v.getId() == R.id.button1) {
            if (clickListener != null)
                clickListener.onClick(this, 1);
            else
                dismiss();
        } else if (v.getId() == R.id.button2) {
            if (clickListener != null)
                clickListener.onClick(this, 2);
            else
                dismiss();
        } else if (v.getId() == R.id.button3) {
            if (clickListener != null)
                clickListener.onClick(this, 3);
            else
                dismiss();
        } else if (v.getId() == R.id.button0) {
            if (clickListener != null)
                clickListener.onClick(this, 0);
            else
                dismiss();
        }
    }
}
