/*
 * Single-button dialog telling the user a permission is off, with setters for title, message,
 * label and confirm text, plus two methods that hide the message or the label. Views come from
 * layout_permissionoff_dialog and are looked up in the constructor, so the setters can be used
 * before show(). A tap on the confirm view dismisses the dialog first and then calls the
 * registered OnPermisssionClickListener, if any.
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
 * 单按钮的权限关闭提示对话框。
 */
public class PermissionOffDialog extends Dialog implements View.OnClickListener {
    private View mTitleContainer;
    private TextView mTvTitle;
    private Space mSpaceBelowTitle;
    private View mMessageContainer;
    private TextView mTvMessage;
    private TextView mTvLabel;
    private TextView mTvOnPermission;
    private OnPermisssionClickListener mOnPermisssionClickListener;

    public PermissionOffDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    public PermissionOffDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        // Inflated here rather than in onCreate so initUI can find the views immediately.
        setContentView(R.layout.layout_permissionoff_dialog);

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

        // The confirm view is the only one wired to onClick.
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

    public void setMessageGravity(int gravity) {
        mTvMessage.setGravity(gravity);
    }

    /**
     * Hides the message view with GONE so it takes no layout space; its text is kept, and no
     * method of this class makes it visible again.
     */
    public void setMessageView() {
        mTvMessage.setVisibility(View.GONE);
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

    /**
     * Same for the label: GONE removes it from the layout, and no method of this class restores
     * it.
     */
    public void setLabelView() {
        mTvLabel.setVisibility(View.GONE);
    }

    public void setConfirmText(CharSequence confirmText) {
        mTvOnPermission.setText(confirmText);
    }

    public void setConfirmText(@StringRes int confirmId) {
        mTvOnPermission.setText(confirmId);
    }

    /**
     * A later call replaces the listener; with null, a click just dismisses.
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
     * Sets only the listener, keeping the current confirm text.
     */
    public void OnPermisssionClickListener(OnPermisssionClickListener confirmClickListener) {
        mOnPermisssionClickListener = confirmClickListener;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.tv_on_permission) {
            // dismiss runs first, so the listener is called with the dialog already closing.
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
