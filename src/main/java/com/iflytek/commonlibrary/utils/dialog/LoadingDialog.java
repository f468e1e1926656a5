/*
 * Shows a loading indicator with an optional title, which is hidden when empty. The title can be
 * set before or after show: it is stored, and written to the view once the view exists and the
 * dialog is showing. Back is ignored unless the constructor enabled it; in that case it dismisses
 * the dialog and notifies the listener.
 */
package com.iflytek.commonlibrary.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class LoadingDialog extends Dialog {

    private TextView loadingTitle;
    private boolean cancelableByBack = false;

    private String mTitle;

    public interface BackClickListener {
        void backCLick();
    }

    private BackClickListener mListener;

    public LoadingDialog(Context context, boolean cancelableByBack) {
        super(context, R.style.DialogUtil);
        this.cancelableByBack = cancelableByBack;
    }

    public LoadingDialog(Context context) {
        this(context, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        // Outside touch and the default back path are both off; onBackPressed below decides what
        // back does.
        setCancelable(false);
        loadingTitle = (TextView) this.findViewById(R.id.title);
        if (!TextUtils.isEmpty(mTitle)) {
            this.setTitle(mTitle);
            loadingTitle.setText(mTitle);
        }
        // Visibility is fixed here at creation, so a title first set after creation gets its text
        // but stays hidden.
        loadingTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        mTitle = title;
        // The view exists only after onCreate, which runs on the first show, so text is written
        // only while showing; otherwise show() applies it.
        if (this.isShowing()) {
            loadingTitle.setText(mTitle);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate the first time, so loadingTitle exists by the time the title
        // is written.
        super.show();
        if (!TextUtils.isEmpty(mTitle)) {
            loadingTitle.setText(mTitle);
        }
    }

    @Override
    public void onBackPressed() {
        if (cancelableByBack) {
            dismiss();
            if (mListener != null)
                mListener.backCLick();
            super.onBackPressed();
        }
    }

    public void setBackClickListener(BackClickListener listener) {
        mListener = listener;
    }
}
