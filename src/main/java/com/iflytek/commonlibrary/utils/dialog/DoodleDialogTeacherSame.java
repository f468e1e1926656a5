/*
 * Shows a non-cancellable image button that reports which 0 to the listener and leaves the dialog
 * open, or dismisses it when no listener is set.
 */
package com.iflytek.commonlibrary.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;

public class DoodleDialogTeacherSame extends Dialog implements View.OnClickListener {

    private ImageView button;

    private DialogInterface.OnClickListener clickListener;

    public DoodleDialogTeacherSame(Context context) {
        super(context, R.style.DialogUtil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doodle_teacher_same);
        // Back and outside touch are both off, so the image button is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        button = (ImageView) this.findViewById(R.id.button);
        button.setOnClickListener(this);
    }


    /**
     * Read at click time, so it can be set before or after show.
     */
    public void setClickListener(DialogInterface.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            if (clickListener != null)
                clickListener.onClick(this, 0);
            else
                dismiss();
        }
    }

}
