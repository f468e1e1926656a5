/*
 * Single-button permission prompt whose title, message, label and confirm text are set by the
 * caller. The layout is inflated and the views looked up in the constructor, so every setter works
 * on views that already exist and can be called before show(). Tapping the confirm view dismisses
 * the dialog and then, if one was registered, calls OnPermisssionClickListener with the tapped
 * view.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

/**
 * 单按钮的权限提示对话框。
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {
    private View mTitleContainer;
    private TextView mTvTitle;
    private Space mSpaceBelowTitle;
    private View mMessageContainer;
    private TextView mTvMessage;
    private TextView mTvLabel;
    private TextView mTvOnPermission;
    private OnPermisssionClickListener mOnPermisssionClickListener;

    public PermissionDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    /**
     * theme is a style resource handed to Dialog; the one-argument constructor uses
     * R.style.MyDialog.
     */
    public PermissionDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        // Must come before initUI, since findViewById finds nothing until the content view is set.
        setContentView(R.layout.layout_permission_dialog);

        initUI();
    }

    private void initUI() {
        mTitleContainer = findViewById(R.id.title_container);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSpaceBelowTitle = (Space) findViewById(R.id.space_title_below);
        mMessageContainer = findViewById(R.id.message_container);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mTvLabel = (TextView) findViewById(R.id.tv_label);
        mTvOnPermission = (TextView) findViewById(R.id.tv_on_permission);

        // Only the confirm view gets a click listener, so onClick only ever sees that view.
        mTvOnPermission.setOnClickListener(this);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        mTvTitle.setText(titleId);
    }

    public void setMessage(CharSequence message) {
        mTvMessage.setText(message);
    }

    public void setMessage(@StringRes int messageId) {
        mTvMessage.setText(messageId);
    }

    /**
     * gravity takes android.view.Gravity constants and applies to the message text.
     */
    public void setMessageGravity(int gravity) {
        mTvMessage.setGravity(gravity);
    }

    public void setLabel(CharSequence message) {
        mTvLabel.setText(message);
    }

    public void setLabel(@StringRes int messageId) {
        mTvLabel.setText(messageId);
    }

    public void setLabelGravity(int gravity) {
        mTvLabel.setGravity(gravity);
    }

    public void setConfirmText(CharSequence confirmText) {
        mTvOnPermission.setText(confirmText);
    }

    public void setConfirmText(@StringRes int confirmId) {
        mTvOnPermission.setText(confirmId);
    }

    /**
     * Replaces any listener set earlier; passing null removes it, and a click then only dismisses.
     */
    public void setConfirmText(CharSequence confirmText, OnPermisssionClickListener confirmClickListener) {
        mTvOnPermission.setText(confirmText);
        mOnPermisssionClickListener = confirmClickListener;
    }

    public void setConfirmText(@StringRes int confirmId, OnPermisssionClickListener confirmClickListener) {
        mTvOnPermission.setText(confirmId);
        mOnPermisssionClickListener = confirmClickListener;
    }

    /**
     * Sets the click listener alone, leaving the confirm text unchanged.
     */
    public void OnPermisssionClickListener(OnPermisssionClickListener confirmClickListener) {
        mOnPermisssionClickListener = confirmClickListener;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.tv_on_permission) {
            // The dialog is dismissed before the listener runs, so the listener is called with the
            // dialog already closing.
            dismiss();
            if (mOnPermisssionClickListener != null) {
                mOnPermisssionClickListener.onPermisssionClick(view);
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnPermisssionClickListener {
        void onPermisssionClick(View view);
    }

}
