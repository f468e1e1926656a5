/*
 * Opens a PenSettingDialog for choosing pen width and colour, and relays each change to a
 * PaintSetListener. The pen dialog is created on the first showPenSetting call with that call's
 * width and colour, then reused. Later calls only update the stored fields, reposition the dialog
 * and show it again. Before storing and forwarding, a colour of 0 becomes red and a width of 0 or
 * less becomes 6.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class PaintSetDialog {
    private int mPenWidth = 0;
    private int mPenColor = 0;
    private Context mContext = null;
    private PaintSetListener mListener = null;
    private PenSettingDialog mDialog = null;

    private PenSettingDialog.PenColorChangeListener mPenColorChangeListener = new PenSettingDialog.PenColorChangeListener() {

        @Override
        public void onColorChange(int color) {
            if (color==0) {
                color = Color.RED;
            }
            mPenColor = color;
            if (mListener != null) {
                mListener.setPenColor(color);
            }
        }
    };
    private PenSettingDialog.PenWidthChangeListener mPenWidthChangeListener = new PenSettingDialog.PenWidthChangeListener() {

        @Override
        public void onWidthChange(int width) {
            if (width<=0) {
                width = 6;
            }
            mPenWidth = width;
            if (mListener != null) {
                mListener.setPenWidth(width);
            }
        }
    };

    public interface PaintSetListener {
        public void setPenWidth(int width);
        public void setPenColor(int color);
    }
    public PaintSetDialog(Context context) {
        mContext = context;
    }

    /**
     * The change listeners check for null, so with no listener set the changes are only stored.
     */
    public void setPaintSetLinstener(PaintSetListener listener) {
        mListener = listener;
    }

    /**
     * Puts the window at the left edge, centred vertically, at offset 0,0. Assigning flags
     * replaces any earlier window flags with FLAG_DIM_BEHIND alone, and a dimAmount of 0 leaves
     * the area behind undarkened.
     */
    private void setDialogPosition(Dialog dialog) {

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp.x = 0;
        lp.y = 0;   //新位置Y坐标
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0;    //设置脏透明度
    }

    public void showPenSetting(int width, int color) {
        mPenWidth = width;
        mPenColor = color;
        if (mDialog == null) {
            mDialog = new PenSettingDialog(mContext, mPenWidth, mPenColor);
            mDialog.setPenColorChangeListener(mPenColorChangeListener);
            mDialog.setPenWidthChangeListener(mPenWidthChangeListener);
        }
        setDialogPosition(mDialog);
        // Skips show() when the dialog is already visible.
        if(!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
