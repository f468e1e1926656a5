/*
 * A two-button message dialog that sets its layout in the constructor. It exposes setters for the
 * title, message, button texts, click callbacks and cancel-button visibility. The nested Builder
 * creates one CommonDialog up front, forwards each call to it and returns it from build. Which
 * sections appear is not fixed by the setters; show decides it from whichever texts are non-empty
 * at that moment. Either button dismisses the dialog first and then calls its listener if one is
 * set.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * This container is hidden by show whenever the title text is empty.
     */
    private View mTitleContainer;
    private TextView mTvTitle;
    /**
     * This gap below the title is shown only when there is a title and no message.
     */
    private Space mSpaceBelowTitle;
    private View mMessageContainer;
    private TextView mTvMessage;
    private TextView mTvCancel;
    private View mDividerCancelAndConfirm;
    private TextView mTvConfirm;

    /**
     * Both listeners are optional; when one is null its button only dismisses the dialog.
     */
    private CancelClickListener mCancelClickListener;
    private ConfirmClickListener mConfirmClickListener;

    /**
     * Each setter acts at once on the single CommonDialog made in the constructor and returns
     * this. build hands back that same instance, so calling build twice yields one dialog, not
     * two.
     */
    public static class Builder {
        private CommonDialog mCommonDialog;

        public Builder (@NonNull Context context) {
            mCommonDialog = new CommonDialog(context);
        }

        public Builder setTitle(@Nullable CharSequence title) {
            mCommonDialog.setTitle(title);
            return this;
        }

        public Builder setTitle(@StringRes int titleId) {
            mCommonDialog.setTitle(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mCommonDialog.setMessage(message);
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            mCommonDialog.setMessage(messageId);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            mCommonDialog.setMessageGravity(gravity);
            return this;
        }

        public Builder setCancelText(CharSequence cancelText) {
            mCommonDialog.setCancelText(cancelText);
            return this;
        }

        public Builder setCancelText(@StringRes int cancelId) {
            mCommonDialog.setCancelText(cancelId);
            return this;
        }

        /**
         * This sets the text and replaces the cancel listener in one step; passing null clears any
         * listener set earlier.
         */
        public Builder setCancelText(CharSequence cancelText, CancelClickListener cancelClickListener) {
            mCommonDialog.setCancelText(cancelText, cancelClickListener);
            return this;
        }

        public Builder setCancelText(@StringRes int cancelId, CancelClickListener cancelClickListener) {
            mCommonDialog.setCancelText(cancelId, cancelClickListener);
            return this;
        }

        public Builder setConfirmText(CharSequence confirmText) {
            mCommonDialog.setConfirmText(confirmText);
            return this;
        }

        public Builder setConfirmText(@StringRes int confirmId) {
            mCommonDialog.setConfirmText(confirmId);
            return this;
        }

        public Builder setConfirmText(CharSequence confirmText, ConfirmClickListener confirmClickListener) {
            mCommonDialog.setConfirmText(confirmText, confirmClickListener);
            return this;
        }

        public Builder setConfirmText(@StringRes int confirmId, ConfirmClickListener confirmClickListener) {
            mCommonDialog.setConfirmText(confirmId, confirmClickListener);
            return this;
        }

        public Builder setCancelClickListener(CancelClickListener cancelClickListener) {
            mCommonDialog.setCancelClickListener(cancelClickListener);
            return this;
        }

        public Builder setConfirmClickListener(ConfirmClickListener confirmClickListener) {
            mCommonDialog.setConfirmClickListener(confirmClickListener);
            return this;
        }

        public Builder setCancelVisible(boolean isVisible) {
            mCommonDialog.setCancelVisible(isVisible);
            return this;
        }

        /**
         * Delegates to Dialog.setCancelable, which controls whether the back key can close the
         * dialog.
         */
        public Builder setCancelable (boolean flag) {
            mCommonDialog.setCancelable(flag);
            return this;
        }

        public CommonDialog build() {
            return mCommonDialog;
        }
    }

    public CommonDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    /**
     * The layout is set and the views are bound here, so every setter can be called straight after
     * construction, before show.
     */
    public CommonDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        setContentView(R.layout.layout_common_dialog);
        initUI();
    }

    private void initUI() {
        mTitleContainer = findViewById(R.id.title_container);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSpaceBelowTitle = (Space) findViewById(R.id.space_title_below);
        mMessageContainer = findViewById(R.id.message_container);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mDividerCancelAndConfirm = findViewById(R.id.divider_cancel_and_confirm);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    /**
     * This overrides Dialog.setTitle, so the text goes into the layout's own title view rather
     * than the window title.
     */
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
     * The gravity flags apply to the message TextView only.
     */
    public void setMessageGravity(int gravity) {
        mTvMessage.setGravity(gravity);
    }

    public void setCancelText(CharSequence cancelText) {
        mTvCancel.setText(cancelText);
    }

    public void setCancelText(@StringRes int cancelId) {
        mTvCancel.setText(cancelId);
    }

    public void setCancelText(CharSequence cancelText, CancelClickListener cancelClickListener) {
        mTvCancel.setText(cancelText);
        mCancelClickListener = cancelClickListener;
    }

    public void setCancelText(@StringRes int cancelId, CancelClickListener cancelClickListener) {
        mTvCancel.setText(cancelId);
        mCancelClickListener = cancelClickListener;
    }

    public void setConfirmText(CharSequence confirmText) {
        mTvConfirm.setText(confirmText);
    }

    public void setConfirmText(@StringRes int confirmId) {
        mTvConfirm.setText(confirmId);
    }

    public void setConfirmText(CharSequence confirmText, ConfirmClickListener confirmClickListener) {
        mTvConfirm.setText(confirmText);
        mConfirmClickListener = confirmClickListener;
    }

    public void setConfirmText(@StringRes int confirmId, ConfirmClickListener confirmClickListener) {
        mTvConfirm.setText(confirmId);
        mConfirmClickListener = confirmClickListener;
    }

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;
    }

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        mConfirmClickListener = confirmClickListener;
    }

    /**
     * The cancel button and its divider are changed together, so the divider never stands next to
     * a hidden cancel button.
     */
    public void setCancelVisible(boolean isVisible) {
        if (isVisible) {
            mTvCancel.setVisibility(View.VISIBLE);
            mDividerCancelAndConfirm.setVisibility(View.VISIBLE);
        } else {
            mTvCancel.setVisibility(View.GONE);
            mDividerCancelAndConfirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the listener is invoked; with no listener set, a tap just
        // closes it.
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
            if (mCancelClickListener != null) {
                mCancelClickListener.onCancelClick(view);
            }
        } else if (id == R.id.tv_confirm) {
            dismiss();
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onConfirmClick(view);
            }
        }
    }

    @Override
    public void show() {
        // Visibility is worked out from the texts at show time. With no title, only the message
        // area shows. With a title and no message, the title and the gap below it show. With both,
        // title and message show without the gap. An empty title with an empty message still shows
        // the empty message area.
        if (TextUtils.isEmpty(mTvTitle.getText())) {
            mTitleContainer.setVisibility(View.GONE);
            mMessageContainer.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(mTvMessage.getText())) {
                mTitleContainer.setVisibility(View.VISIBLE);
                mSpaceBelowTitle.setVisibility(View.VISIBLE);
                mMessageContainer.setVisibility(View.GONE);
            } else {
                mTitleContainer.setVisibility(View.VISIBLE);
                mSpaceBelowTitle.setVisibility(View.GONE);
                mMessageContainer.setVisibility(View.VISIBLE);
            }
        }
        // The visibility changes are made before super.show, so the dialog first appears with the
        // right sections.
        super.show();
    }

    /**
     * Called with the tapped view after the dialog has already been dismissed.
     */
    public interface CancelClickListener {
        public void onCancelClick(View view);
    }

    public interface ConfirmClickListener {
        public void onConfirmClick(View view);
    }
}
