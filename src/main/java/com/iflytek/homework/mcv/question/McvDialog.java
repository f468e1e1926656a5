/*
 * Shows a dialog with two choices and reports the chosen one to a McvClickListener through
 * createNewMcv or openMcv. createDialog must run before show or dismiss do anything, since both
 * skip their work while mDialog is null. Each choice notifies the listener if one is set and then
 * closes the dialog.
 */
package com.iflytek.homework.mcv.question;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.homework.R;

/**
 * 功  能：我的讲评对话框
 */
public class McvDialog {


    private Dialog mDialog = null;
    /**
     * 服务上下文
     */
    private Context mCtx = null;

    /**
     * 接口监听
     */
    private McvClickListener mListener = null;

    private LinearLayout mCreateNew;

    private LinearLayout mOpenMcv;

    public McvDialog(Context ctx) {
        mCtx = ctx;
    }


    /**
     * 建立对话框
     * @return
     */
    public Dialog createDialog() {
        // Built only once; later calls reuse the same dialog and views but attach fresh click
        // handlers.
        if (null == mDialog) {
            mDialog = new Dialog(mCtx , R.style.MyDialog);
            mDialog.setContentView(R.layout.mcv_dialog);
            mDialog.setCanceledOnTouchOutside(true);
            mCreateNew = (LinearLayout)mDialog.findViewById(R.id.item_popupwindows_newmvc);
            mOpenMcv=  (LinearLayout)mDialog.findViewById(R.id.item_popupwindows_hasmvc);
        }

        mCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after createDialog still
                // works; with no listener set, a click only closes the dialog.
                if ( null != mListener ) {
                    mListener.createNewMcv();
                }
                mDialog.dismiss();
            }
        });

        mOpenMcv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( null != mListener ) {
                    mListener.openMcv();
                }
                mDialog.dismiss();
            }
        });



        return mDialog;
    }

    public void setMcvClickListener( McvClickListener listener ) {
        this.mListener = listener;
    }

    /**
     * 显示对话框
     */
    public void show() {
        // The guards skip a call made before createDialog and a repeated show.
        if ( null != mDialog && !mDialog.isShowing() ) {
            mDialog.show();

        }
    }


    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if ( null != mDialog && mDialog.isShowing() ) {
            mDialog.dismiss();

        }
    }

    public interface McvClickListener{

        public void createNewMcv();

        public void openMcv();
    }

}
