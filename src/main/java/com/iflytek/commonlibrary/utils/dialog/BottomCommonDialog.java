/*
 * Builds a bottom sheet dialog whose content is chosen once, in onCreate, from what the Builder
 * stored. A layout resource wins over a View; only when neither is given does it inflate the
 * default layout, with one row per DialogItem and a cancel button. The Builder writes straight
 * into one dialog instance, so everything must be set before the first show, because these fields
 * are not read again. Each row and the cancel button dismiss the dialog first and then call their
 * listener. The window is anchored at the bottom, full width and wrapped height, with the shared
 * menu animation.
 */
package com.iflytek.commonlibrary.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的对话框, 可以添加不同的item
 */
public class BottomCommonDialog extends Dialog {

    public BottomCommonDialog(@NonNull Context context) {
        super(context, R.style.transparentFrameWindowStyle);
    }

    /**
     * Zero, the int default, means no layout was given; only a positive id counts as set.
     */
    @LayoutRes
    private int mLayoutResId;
    private View mView;
    private List<DialogItem> mDialogItems;
    private CancelListener cancelListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Priority order is layout id, then custom view, then the built-in item list; with the
        // first two, no rows or cancel button are wired, so the caller's own views must handle
        // clicks.
        if (mLayoutResId > 0) {
            setContentView(mLayoutResId);
        } else if (mView != null) {
            setContentView(mView);
        } else {
            setContentView(R.layout.dialog_bottom_common);
            // Null or empty items leave the list area empty, but the cancel button is still wired
            // below.
            if (mDialogItems != null && !mDialogItems.isEmpty()) {
                LinearLayout llItemLayout = (LinearLayout) findViewById(R.id.ll_item_layout);
                int length = mDialogItems.size();
                for (int i = 0; i < length; i++) {
                    final DialogItem dialogItem = mDialogItems.get(i);
                    // Inflated with the parent for layout params but without attaching, so the row
                    // is added explicitly after it is filled.
                    View itemView = LayoutInflater.from(context).inflate(
                            R.layout.item_dialog_bottom_common, llItemLayout, false);
                    TextView tvMainTitle = (TextView) itemView.findViewById(R.id.tv_main_title);
                    TextView tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
                    View divider = itemView.findViewById(R.id.divider);
                    tvMainTitle.setText(dialogItem.title);
                    tvMainTitle.setTextColor(dialogItem.titleColor);
                    // The subtitle view is hidden for null or empty text, so single-line items
                    // take no extra height.
                    if (TextUtils.isEmpty(dialogItem.subTitle)) {
                        tvSubTitle.setVisibility(View.GONE);
                    } else {
                        tvSubTitle.setVisibility(View.VISIBLE);
                        tvSubTitle.setText(dialogItem.subTitle);
                        tvSubTitle.setTextColor(dialogItem.subTitleColor);
                    }
                    // A divider shows under every row but the last; with three items, rows 0 and 1
                    // get one and row 2 does not.
                    divider.setVisibility(i != length - 1 ? View.VISIBLE : View.GONE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss runs before the item's listener, so the listener acts on an
                            // already closed dialog.
                            dismiss();
                            if (dialogItem.onClickListener != null)
                                dialogItem.onClickListener.onClick(v);
                        }
                    });
                    llItemLayout.addView(itemView);
                }
            }
            // Cancel only dismisses and notifies cancelListener; it is a plain dismiss, so a
            // registered OnCancelListener is not called.
            findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancelClick();
                    }
                }
            });
        }
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Anchors the sheet at the bottom edge, spanning the full width and only as tall as its
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface CancelListener {
        void onCancelClick();
    }

    /**
     * Setters write directly into the dialog being built and return the Builder for chaining;
     * build() hands back that same instance, so calling it twice returns one dialog.
     */
    public static class Builder {
        private BottomCommonDialog mBottomCommonDialog;

        public Builder(Context context) {
            mBottomCommonDialog = new BottomCommonDialog(context);
        }

        public Builder setLayoutResId(@LayoutRes int layoutResId) {
            mBottomCommonDialog.mLayoutResId = layoutResId;
            return this;
        }

        public Builder setView(View view) {
            mBottomCommonDialog.mView = view;
            return this;
        }

        /**
         * Creates the list lazily; after setDialogItems, this appends to the caller's own list,
         * since that list is stored by reference.
         */
        public Builder addDialogItem(DialogItem dialogItem) {
            if (mBottomCommonDialog.mDialogItems == null)
                mBottomCommonDialog.mDialogItems = new ArrayList<>();
            mBottomCommonDialog.mDialogItems.add(dialogItem);
            return this;
        }

        public Builder setDialogItems(List<DialogItem> dialogItems) {
            mBottomCommonDialog.mDialogItems = dialogItems;
            return this;
        }

        /**
         * This and the other Dialog setters forward at once, unlike the content fields, which wait
         * for onCreate.
         */
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mBottomCommonDialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            mBottomCommonDialog.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            mBottomCommonDialog.setCancelable(flag);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mBottomCommonDialog.setOnDismissListener(listener);
            return this;
        }

        public BottomCommonDialog build() {
            return mBottomCommonDialog;
        }
    }

    /**
     * Plain data for one row: title, optional subtitle, their colors and the click handler;
     * constructors without color arguments keep the default colors below.
     */
    public static class DialogItem {
        private String title;
        private String subTitle;
        private int titleColor = Color.parseColor("#222222");
        private int subTitleColor = Color.parseColor("#999999");
        private View.OnClickListener onClickListener;

        /**
         * Without a subtitle argument subTitle stays null, so the row shows the title only.
         */
        public DialogItem(String title, int titleColor, View.OnClickListener onClickListener) {
            this.title = title;
            this.titleColor = titleColor;
            this.onClickListener = onClickListener;
        }

        public DialogItem(String title, View.OnClickListener onClickListener) {
            this.title = title;
            this.onClickListener = onClickListener;
        }

        public DialogItem(String title, String subTitle, int titleColor, int subTitleColor,
                          View.OnClickListener onClickListener) {
            this.title = title;
            this.subTitle = subTitle;
            this.titleColor = titleColor;
            this.subTitleColor = subTitleColor;
            this.onClickListener = onClickListener;
        }

        public DialogItem(String title, String subTitle, View.OnClickListener onClickListener) {
            this.title = title;
            this.subTitle = subTitle;
            this.onClickListener = onClickListener;
        }
    }
}
