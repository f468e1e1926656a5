/*
 * Shows a white rounded-corner dialog with an optional title, a message, and cancel and confirm
 * buttons, configured through the nested Builder. The Builder writes straight into the private
 * fields of the one dialog it creates in its constructor. onCreate reads those fields once to fill
 * and wire the layout, so configuration belongs before the dialog is first shown. Either button
 * dismisses the dialog before calling its listener, if one is set.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

/**
 * Description: 自定义Dialog
 */
public class NewBgWhiteCornerDialog extends Dialog {
    /**
     * For each of these four texts, null keeps the text defined in the layout, since onCreate
     * calls setText only for non-null values.
     */
    private CharSequence mTitle;             //标题
    private CharSequence mMessage;           //信息
    private CharSequence mCancelText;        //取消按钮文本
    private CharSequence mConfirmText;       //确定按钮文本
    /**
     * Both flags default to visible; false hides the view with GONE, so it takes no space in the
     * layout.
     */
    private boolean mIsCancelTextVisible = true;    //取消按钮是否可见
    private boolean mIsShowTitle = true;    //标题是否可见
    private CancelClickListener mCancelClickListener;     //取消按钮事件
    private ConfirmClickListener mConfirmClickListener;   //确定按钮事件

    public NewBgWhiteCornerDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //自定义dialog的布局
        setContentView(R.layout.dialog_new_bg_white_corner);
        //标题
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        //信息
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        //取消按钮
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        //确定按钮
        TextView tvOk = (TextView) findViewById(R.id.tv_ok);

        if (mTitle != null) {
            tvTitle.setText(mTitle);
        }
        if (mMessage != null) {
            tvMessage.setText(mMessage);
        }
        if (mCancelText != null) {
            tvCancel.setText(mCancelText);
        }
        if (mConfirmText != null) {
            tvOk.setText(mConfirmText);
        }

        tvCancel.setVisibility(mIsCancelTextVisible ? View.VISIBLE : View.GONE);
        tvTitle.setVisibility(mIsShowTitle ? View.VISIBLE : View.GONE);

        //控件监听
        tvCancel.setOnClickListener(new View.OnClickListener() {
            // Dismisses first and notifies second, so the listener runs while the dialog is
            // already closing; with no listener the button only closes the dialog.
            @Override
            public void onClick(View v) {
                //取消dialog事件
                dismiss();
                //触发取消点击事件
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick(v);
                }
            }
        });

        // Follows the same order as the cancel button: dismiss, then call the confirm listener if
        // one is set.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消dialog
                dismiss();
                //触发确定点击事件
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onConfirmClick(v);
                }
            }
        });
    }

    /**
     * Every setter changes the single dialog held here and returns this for chaining. build()
     * hands back that same instance, so two build() calls give the same dialog.
     */
    public static class Builder {
        private NewBgWhiteCornerDialog newBgWhiteCornerDialog;

        public Builder(Context context) {
            newBgWhiteCornerDialog = new NewBgWhiteCornerDialog(context);
        }

        /**
         * 设置标题
         *
         * @param title 标题
         * @return 构造对象
         */
        public Builder setTitle(CharSequence title) {
            newBgWhiteCornerDialog.mTitle = title;
            return this;
        }

        /**
         * 设置消息
         *
         * @param message 消息
         * @return 构造对象
         */
        public Builder setMessage(CharSequence message) {
            newBgWhiteCornerDialog.mMessage = message;
            return this;
        }


        /**
         * 设置左按钮文本
         *
         * @param cancelText 左按钮文本
         * @return 构造对象
         */
        public Builder setCancelText(CharSequence cancelText) {
            newBgWhiteCornerDialog.mCancelText = cancelText;
            return this;
        }

        /**
         * 设置左按钮文本和事件
         *
         * @param cancelText 左按钮文本
         * @param cancelClickListener 左按钮事件
         * @return 构造对象
         */
        public Builder setCancelText(CharSequence cancelText, CancelClickListener cancelClickListener) {
            // Sets text and listener together; passing a null listener removes any listener set
            // earlier.
            newBgWhiteCornerDialog.mCancelText = cancelText;
            newBgWhiteCornerDialog.mCancelClickListener = cancelClickListener;
            return this;
        }


        /**
         * 设置右按钮文本
         *
         * @param confirmText 右按钮文本
         * @return 构造对象
         */
        public Builder setConfirmText(CharSequence confirmText) {
            newBgWhiteCornerDialog.mConfirmText = confirmText;
            return this;
        }

        /**
         * 设置右按钮文本和事件
         *
         * @param confirmText 右按钮文本
         * @param confirmClickListener 右按钮事件
         * @return 构造对象
         */
        public Builder setConfirmText(CharSequence confirmText, ConfirmClickListener confirmClickListener) {
            newBgWhiteCornerDialog.mConfirmText = confirmText;
            newBgWhiteCornerDialog.mConfirmClickListener = confirmClickListener;
            return this;
        }


        /**
         * 设置取消（左按钮）事件
         *
         * @param cancelClickListener 取消（左按钮）事件
         * @return 构造对象
         */
        public Builder setCancelClickListener(CancelClickListener cancelClickListener) {
            newBgWhiteCornerDialog.mCancelClickListener = cancelClickListener;
            return this;
        }

        /**
         * 设置确定事件（右按钮）
         *
         * @param confirmClickListener 确定事件（右按钮）
         * @return 构造对象
         */
        public Builder setConfirmClickListener(ConfirmClickListener confirmClickListener) {
            newBgWhiteCornerDialog.mConfirmClickListener = confirmClickListener;
            return this;
        }

        /**
         * 设置是否可以canceled
         *
         * @param cancelable 是否可以取消
         * @return 构造对象
         */
        public Builder setCancelable(boolean cancelable) {
            // Applied to the dialog at once, unlike the other setters, whose values wait for
            // onCreate.
            newBgWhiteCornerDialog.setCancelable(cancelable);
            return this;
        }

        /**
         * 设置取消（左按钮）文本是否可见
         *
         * @param visible 是否可见
         * @return 构造对象
         */
        public Builder setCancelTextVisible(boolean visible) {
            newBgWhiteCornerDialog.mIsCancelTextVisible = visible;
            return this;
        }


        /**
         * 设置标题是否可见
         *
         * @param isVisible 是否可见
         * @return 构造对象
         */
        public Builder setTitleVisible(boolean isVisible) {
            newBgWhiteCornerDialog.mIsShowTitle = isVisible;
            return this;
        }

        /**
         * 构建对象
         *
         * @return 构造对象
         */
        public NewBgWhiteCornerDialog build() {
            // Does not show the dialog: the caller's show() runs onCreate with the values
            // configured so far.
            return newBgWhiteCornerDialog;
        }
    }

    /**
     * Description: 取消事件
     */
    public interface CancelClickListener {
        /**
         * Receives the clicked cancel view after the dialog has been dismissed.
         */
        void onCancelClick(View v);
    }

    /**
     * Description: 确定事件
     */
    public interface ConfirmClickListener {
        void onConfirmClick(View v);
    }

}
