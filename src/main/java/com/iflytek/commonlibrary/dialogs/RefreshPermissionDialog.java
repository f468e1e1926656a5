/*
 * Single-button dialog asking to refresh permissions, showing only a title and a confirm view
 * taken from layout_refreshpermission_dialog. The constructor inflates the layout and finds the
 * views, so setTitle and setConfirmText work before show(); tapping the confirm view dismisses the
 * dialog and then calls the registered OnPermisssionClickListener if one is set.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

/**
 * 单按钮的刷新权限提示对话框。
 */
public class RefreshPermissionDialog extends Dialog implements View.OnClickListener {
    private View mTitleContainer;
    private TextView mTvTitle;
    private TextView mTvOnPermission;
    private OnPermisssionClickListener mOnPermisssionClickListener;

    public RefreshPermissionDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    public RefreshPermissionDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        // Must precede initUI, because until the content view is set findViewById would find
        // nothing.
        setContentView(R.layout.layout_refreshpermission_dialog);

        initUI();
    }

    private void initUI() {
        mTitleContainer = findViewById(R.id.title_container);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvOnPermission = (TextView) findViewById(R.id.tv_on_permission);

        // The confirm view is the only view wired to this dialog's onClick.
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

    public void setConfirmText(CharSequence confirmText) {
        mTvOnPermission.setText(confirmText);
    }

    public void setConfirmText(@StringRes int confirmId) {
        mTvOnPermission.setText(confirmId);
    }

    /**
     * Overwrites any earlier listener; with null, a tap only dismisses.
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
     * Changes only the listener, not the confirm text.
     */
    public void OnPermisssionClickListener(OnPermisssionClickListener confirmClickListener) {
        mOnPermisssionClickListener = confirmClickListener;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.tv_on_permission) {
            // The dialog is dismissed before the listener is called.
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
