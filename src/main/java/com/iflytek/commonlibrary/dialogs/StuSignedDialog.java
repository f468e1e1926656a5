/*
 * Shows a signed-state dialog that works like the sign dialog but is built from
 * layout_signed_dialog and closes on confirm. The constructor inflates the layout and looks up the
 * views, so the text setters can run before show. A tap on the confirm text dismisses the dialog
 * and then notifies the stored listener, if there is one. A tap on the close image only dismisses
 * the dialog.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class StuSignedDialog extends Dialog implements View.OnClickListener{

    public StuSignedDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    /**
     * Accepts any theme. The one-argument constructor passes R.style.MyDialog.
     */
    public StuSignedDialog(@NonNull Context context, @StyleRes int theme) {
        super(context,theme);
        setContentView(R.layout.layout_signed_dialog);
        initUI();
    }

    private View mTitleContainer;
    private TextView mTvSignTime;
    private TextView mTvMedalName;
    private TextView mTvOnPermission;
    private ImageView mIvOff;
    private OnPermisssionClickListener mOnPermisssionClickListener;
    private void initUI() {
        mTitleContainer = findViewById(R.id.title_container);
        mTvSignTime = (TextView) findViewById(R.id.tv_sign_time);
        mTvMedalName = (TextView) findViewById(R.id.tv_medal_name);
        mTvOnPermission = (TextView) findViewById(R.id.tv_on_permission);
        mIvOff = (ImageView) findViewById(R.id.iv_off);
        mTvOnPermission.setOnClickListener(this);
        mIvOff.setOnClickListener(this);
    }

    public void setTvSignTime(CharSequence signTime) {
        mTvSignTime.setText(signTime);
    }

    public void setTvSignTime(@StringRes int signTimeId) {
        mTvSignTime.setText(signTimeId);
    }

    public void setTvMedalName(CharSequence medalname) {
        mTvMedalName.setText(medalname);
    }

    public void setConfirmText(CharSequence confirmText) {
        mTvOnPermission.setText(confirmText);
    }

    public void setConfirmText(@StringRes int confirmId) {
        mTvOnPermission.setText(confirmId);
    }


    /**
     * Sets the text and the listener together. A later call to any listener setter replaces the
     * stored listener.
     */
    public void setConfirmText(CharSequence confirmText, OnPermisssionClickListener confirmClickListener){
        mTvOnPermission.setText(confirmText);
        mOnPermisssionClickListener = confirmClickListener;
    }

    public void setConfirmText(@StringRes int confirmId, OnPermisssionClickListener confirmClickListener){
        mTvOnPermission.setText(confirmId);
        mOnPermisssionClickListener = confirmClickListener;
    }

    /**
     * Replaces only the listener and leaves the text alone. With null, a confirm tap just closes
     * the dialog.
     */
    public void OnPermisssionClickListener(OnPermisssionClickListener confirmClickListener){
        mOnPermisssionClickListener = confirmClickListener;
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Dismissal is requested before the callback, so the listener runs after the close has
        // begun and needs no dismiss call of its own. With no listener the tap still closes the
        // dialog.
        if (viewId == R.id.tv_on_permission) {
            dismiss();
            if (mOnPermisssionClickListener != null) {
                mOnPermisssionClickListener.onPermisssionClick(view);
            }
        } else if (viewId == R.id.iv_off) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnPermisssionClickListener{
        void onPermisssionClick(View view);
    }
}
