/*
 * Shows one introduction image in a dialog that fills the screen over a transparent window and
 * cannot be cancelled by the user. Tapping the image only calls the registered CallBack;
 * dismissing is left to whoever receives it.
 */
package com.iflytek.wps;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/**
 * 白板新功能介绍：全屏显示介绍图片，点击图片后回调(由白板页记住不再显示并关闭)。
 */
public class NewFuncDialogFragment extends DialogFragment {

    public interface CallBack {
        void onImageClick();
    }

    /**
     * May be null, in which case tapping the image does nothing.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded as a plain view, so the window setup is
        // skipped in that case.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Back presses and outside touches therefore do not close the dialog.
        setCancelable(false);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.wps_new_func);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onImageClick();
                }
            }
        });
        return imageView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The size is set after super.onStart has shown the dialog, so the image area covers
            // the whole screen.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
