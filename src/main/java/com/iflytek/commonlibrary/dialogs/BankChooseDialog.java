/*
 * A reusable two-button confirmation dialog: the Dialog is built once on the first createDialog
 * call and reused, and each call only replaces the title, button texts and listener. Either button
 * calls the matching listener method, if any, and then dismisses the dialog.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class BankChooseDialog implements View.OnClickListener {
    private Dialog mDialog = null;
    private Button left, right;
    private TextView title;
    private Context context = null;
    private DialogClickListener mListener = null;

    public BankChooseDialog(Context mContext) {
        this.context = mContext;
    }

    public interface DialogClickListener {
        public void onLeftClick();

        public void onRightClick();
    }

    public void setDialogClickListener(DialogClickListener mListener) {
        this.mListener = mListener;
    }

    public Dialog createDialog(String titleStr, String leftStr, String rightStr, DialogClickListener mListener) {
        // Views and click wiring are set up only once; later calls reuse them and just change
        // texts.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.MyDialog);
            mDialog.setContentView(R.layout.bank_choose_dialog);
            // Touches outside the dialog do not close it, so only the two buttons dismiss it.
            mDialog.setCanceledOnTouchOutside(false);
            left = (Button) mDialog.findViewById(R.id.left);
            right = (Button) mDialog.findViewById(R.id.right);
            title = (TextView) mDialog.findViewById(R.id.title);
            left.setOnClickListener(this);
            right.setOnClickListener(this);
        }
        title.setText(titleStr);
        left.setText(leftStr);
        right.setText(rightStr);
        // Replaces any listener set earlier, including through setDialogClickListener; passing
        // null leaves the buttons only dismissing.
        this.mListener = mListener;
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id; the callback runs before
        // the dialog is dismissed.
        if (v.getId() == R.id.left) {
            if (mListener != null) {
                mListener.onLeftClick();
            }
            mDialog.dismiss();
        }
        if (v.getId() == R.id.right) {
            if (mListener != null) {
                mListener.onRightClick();
            }
            mDialog.dismiss();
        }
    }
}
