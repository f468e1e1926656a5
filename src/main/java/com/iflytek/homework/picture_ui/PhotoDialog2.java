/*
 * Builds a dialog once, with five option rows: camera, album, local material, material and music
 * material. A click on any row goes to one listener, then the dialog is dismissed. The dialog and
 * its rows are cached on the first createDialog call, so the visibility flags only apply then.
 * Later calls skip construction and only reattach the click handlers. show and dismiss do nothing
 * until createDialog has built the dialog.
 */
package com.iflytek.homework.picture_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.homework.R;

/**
 * 拍照 相册
 */

public class PhotoDialog2 {

    /**
     * Null until the first createDialog; the same instance is reused after that.
     */
    private Dialog mDialog = null;

    private Context mCtx = null;

    private LinearLayout mOpenCamera;

    private LinearLayout mOpenlocalmaterial;

    private LinearLayout mOpenAlbum;

    private LinearLayout mOpenMatiral;

    private LinearLayout mOpenMusicMatiral;

    /**
     * Read at click time, so it can be set before or after createDialog.
     */
    private PhotoClickListener mListener = null;

    public interface PhotoClickListener {
        void openCamar();

        void openlocalmaterial();

        void openAlbum();

        void openMaterial();

        void openMusicMaterial();
    }

    public PhotoDialog2(Context ctx) {
        mCtx = ctx;
    }

    /**
     * 弹窗
     * 
     * @param isShowMusic 是否显示音频
     * @param isShowMaterial 是否显示资料
     * @param isShowLocalMaterial 是否显示本地资料
     */
    public Dialog createDialog(boolean isShowMusic, boolean isShowMaterial,
            boolean isShowLocalMaterial) {

        // When the dialog already exists, the flags are ignored; for example, a first call with
        // isShowMusic false keeps the music row hidden even if a later call passes true.
        if (mDialog != null) {
        } else {
            mDialog = new Dialog(mCtx, R.style.MyDialog);
            mDialog.setContentView(R.layout.photo_dialog2);
            mDialog.setCanceledOnTouchOutside(true);
            // The camera and album rows have no flag and are always shown.
            mOpenCamera = (LinearLayout) mDialog.findViewById(R.id.opencamer);

            mOpenAlbum = (LinearLayout) mDialog.findViewById(R.id.openalbum);
            mOpenlocalmaterial = (LinearLayout) mDialog
                    .findViewById(R.id.openlocalmaterial);
            mOpenMatiral = (LinearLayout) mDialog
                    .findViewById(R.id.openmaterial);
            mOpenMusicMatiral = (LinearLayout) mDialog
                    .findViewById(R.id.openmusicmaterial);
            if (!isShowMusic) {
                mOpenMusicMatiral.setVisibility(View.GONE);
            }
            if (!isShowMaterial) {
                mOpenMatiral.setVisibility(View.GONE);
            }
            if (!isShowLocalMaterial) {
                mOpenlocalmaterial.setVisibility(View.GONE);
            }
        }

        // Handlers are replaced on every call rather than added, so each row keeps exactly one
        // handler.
        mOpenCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.openCamar();
                }
                // Runs after the callback, and even when no listener is set, so any row tap always
                // closes the dialog.
                mDialog.dismiss();
            }
        });
        mOpenlocalmaterial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.openlocalmaterial();
                }
                mDialog.dismiss();
            }
        });
        mOpenAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.openAlbum();
                }
                mDialog.dismiss();
            }
        });
        mOpenMatiral.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.openMaterial();
                }
                mDialog.dismiss();
            }
        });
        mOpenMusicMatiral.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.openMusicMaterial();
                }
                mDialog.dismiss();
            }
        });
        // Returns the cached dialog without showing it; the caller or show() displays it.
        return mDialog;
    }

    /**
     * 对外部提供点击接口
     */
    public void setPhotoClickListener(PhotoClickListener listener) {
        mListener = listener;
    }

    /**
     * Checks isShowing so a second call does not show the dialog again.
     */
    public void show() {
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    /**
     * Does nothing if the dialog was never built or is not showing.
     */
    public void dismiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
