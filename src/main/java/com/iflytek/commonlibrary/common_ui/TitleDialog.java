/*
 * Asks for a question title in a dialog and reports it to a listener once it is one to ten
 * characters long. createDialog must run before setTitle or showKeyBoard, since it builds the
 * dialog and looks up the edit field they use.
 */
package com.iflytek.commonlibrary.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

public class TitleDialog {
    private Dialog mDialog = null;
    private Context mCtx = null;
    private EditText mTitleEdit;
    private LinearLayout mConfirmLly;
    private TitleChangeClickListener mListener = null;

    public TitleDialog(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Builds the dialog only on the first call but reattaches the confirm handler every time, and
     * returns the same Dialog each time.
     */
    public Dialog createDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mCtx, R.style.MyDialog);
            mDialog.setContentView(R.layout.question_title);
            mDialog.setCanceledOnTouchOutside(true);
            mTitleEdit = (EditText) mDialog.findViewById(R.id.title_edt);
            mConfirmLly = (LinearLayout) mDialog.findViewById(R.id.confirm_lly);
        }
        mConfirmLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty or over-ten-character text shows a toast and keeps the dialog open; e.g.
                // an 11-character title is rejected, while a 10-character one reaches the listener
                // and closes the dialog.
                if (mTitleEdit.getText().toString().length() == 0) {
                    ToastUtil.showShort(mCtx, "题目名称不能为空");
                    return;
                }
                if (mTitleEdit.getText().toString().length() > 10) {
                    ToastUtil.showShort(mCtx, "题目名称最多10字！");
                    return;
                }
                if (mListener!=null)
                    mListener.titleChange(mTitleEdit.getText().toString());
                mDialog.dismiss();
            }
        });

        return mDialog;
    }

    public void showKeyBoard() {
        CommonUtils.showKeyboard(mCtx, mTitleEdit);
    }

    public void setTitle(String title) {
        mTitleEdit.setText(title);
    }

    public void setTitleChangeClickListener(TitleChangeClickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    public interface TitleChangeClickListener {
        public void titleChange(String title);
    }
}
