/*
 * Delete confirmation built as a support DialogFragment. newInstance creates it, setListener
 * attaches the callbacks, and onCreateView strips the title bar, makes the window background
 * transparent and inflates the layout. Each button calls the listener only when one is set.
 */
package com.iflytek.homework.mcv.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.iflytek.homework.R;

/**
 * 微课删除确认对话框：“删除”回调 onDeleteClick，“取消”回调 onCancelClick，两者都会关闭对话框
 */
public class MCDeleteDialog extends DialogFragment {

    public interface MCDeleteInterface {
        void onDeleteClick();

        void onCancelClick();
    }

    /**
     * Held only in memory, not in the fragment arguments, so it is absent if the system recreates
     * the fragment; the null checks then let the buttons just close the dialog.
     */
    private MCDeleteInterface mListener;

    public static MCDeleteDialog newInstance() {
        return new MCDeleteDialog();
    }

    /**
     * Returns this so the call can be chained into show().
     */
    public MCDeleteDialog setListener(MCDeleteInterface listener) {
        mListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is set, which is why this runs at the
        // start of onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_mc_delete, container, false);
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick();
                }
                // dismissAllowingStateLoss avoids the exception plain dismiss throws once the
                // activity state has been saved.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
