/*
 * Two-button prompt built from a fixed layout with title and content text. Its fluent setters
 * return the dialog so calls can be chained. Either button dismisses the dialog first and then
 * notifies the optional Callback. The transparent window background is applied in show(), so it
 * holds for every display.
 */
package com.iflytek.commonlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class SafeDialog extends Dialog {

    private TextView titleTextView;
    private TextView contentTextView;
    private TextView cancelTextView;
    private TextView confirmTextView;
    /**
     * May stay null or be replaced after construction, because each click handler reads it at
     * click time.
     */
    private Callback listener;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public SafeDialog(@NonNull Context context) {
        super(context);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.safe_tip_dialog_layout, null);
        titleTextView = (TextView) view.findViewById(R.id.title);
        contentTextView = (TextView) view.findViewById(R.id.content);
        cancelTextView = (TextView) view.findViewById(R.id.cancel);
        confirmTextView = (TextView) view.findViewById(R.id.confirm);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set, and is already dismissed when
                // the callback runs.
                SafeDialog.this.dismiss();
                if (listener!=null)
                    listener.onCancelClick();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeDialog.this.dismiss();
                if (listener!=null)
                    listener.onConfirmClick();
            }
        });
        setContentView(view);
    }

    public SafeDialog setTitleText(String titleText) {
        titleTextView.setText(titleText);
        return this;
    }

    public SafeDialog setContentText(String contentText) {
        contentTextView.setText(contentText);
        return this;
    }

    public SafeDialog setCancelText(String cancelText) {
        cancelTextView.setText(cancelText);
        return this;
    }

    public SafeDialog setCancelViewVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden cancel view takes no layout space and only the
        // confirm view remains.
        cancelTextView.setVisibility(isVisible ?View.VISIBLE :View.GONE);
        return this;
    }

    public SafeDialog setConfirmText(String confirmText) {
        confirmTextView.setText(confirmText);
        return this;
    }

    @Override
    public void show() {
        // Replaces the default dialog frame background so only the inflated layout's own
        // background shows; getWindow can return null, hence the guard.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        super.show();
    }

    /**
     * onCancelClick fires for the cancel view and onConfirmClick for the confirm view, both after
     * the dialog has been dismissed.
     */
    public interface Callback {
        void onCancelClick();
        void onConfirmClick();
    }
}
