/*
 * Shows a cancellable prompt with a title and up to two buttons; texts, listeners and
 * single-button mode are stored, then applied in onCreate through init. Back and outside touch
 * always close it. A button with a listener sends which 0 for left or 1 for right and leaves
 * closing to that listener; a button without one just dismisses.
 */
package com.iflytek.commonlibrary.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class TouristDialog extends Dialog implements View.OnClickListener {

    private TextView chooseTitle;
    private Button chooseLeftButton;
    private Button chooseRightButton;

    private String mTitle;
    private String mLeftText;
    private String mRightText;

    private DialogInterface.OnClickListener leftListener;
    private DialogInterface.OnClickListener rightListener;

    private boolean singleButtonFlag = false;

    public TouristDialog(Context context) {
        super(context, R.style.DialogUtil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tourist);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        chooseTitle = (TextView) this.findViewById(R.id.title);
        chooseLeftButton = (Button) this.findViewById(R.id.left);
        chooseRightButton = (Button) this.findViewById(R.id.right);
        chooseLeftButton.setOnClickListener(this);
        chooseRightButton.setOnClickListener(this);
        if (singleButtonFlag) {
            chooseLeftButton.setVisibility(View.GONE);
            findViewById(R.id.btn_divider).setVisibility(View.GONE);
        }
        init();
    }

    /**
     * Null or empty strings keep the texts from the layout.
     */
    private void init() {
        if (!TextUtils.isEmpty(mTitle)) {
            chooseTitle.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mLeftText)) {
            chooseLeftButton.setText(mLeftText);
        }

        if (!TextUtils.isEmpty(mRightText)) {
            chooseRightButton.setText(mRightText);
        }
    }

    /**
     * Writes through when the view exists, so unlike the button texts, the title can change after
     * creation.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (chooseTitle != null) {
            chooseTitle.setText(mTitle);
        }
    }

    /**
     * The text is read only in init, so later calls change the listener but not the shown text.
     */
    public void setButtonLeft(String text, final DialogInterface.OnClickListener onClickListener) {
        mLeftText = text;
        leftListener = onClickListener;
    }

    public void setButtonRight(String text, final DialogInterface.OnClickListener onClickListener) {
        mRightText = text;
        rightListener = onClickListener;
    }

    /**
     * Replaces only the listener and keeps any text set earlier, or the layout's default.
     */
    public void setButtonRight(final DialogInterface.OnClickListener onClickListener) {
        rightListener = onClickListener;
    }

    /**
     * Checked only in onCreate, so set it before the first show.
     */
    public void setSingleButtonMode(boolean flag) {
        singleButtonFlag = flag;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            if (leftListener != null) {
                // The dialog is not dismissed here, so the listener must close it if needed.
                leftListener.onClick(this, 0);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.right) {
            if (rightListener != null) {
                rightListener.onClick(this, 1);
            } else {
                dismiss();
            }
        }
    }
}
