/*
 * Dialog that shows a message, a percentage label and a progress bar, plus a cancel text that runs
 * a click listener supplied by the caller. The views are inflated only in onCreate, so setter
 * calls made before the dialog is first shown leave no mark on them.
 */
package com.iflytek.homework.createhomework.volumelibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.homework.R;

public class ProgressDialog extends Dialog {
    private Context mContext;
    private TextView mTvMessage,mTvProgress,mTvCancel;
    private ProgressBar mPbProgress;
    /**
     * Read once in init, so set it before the dialog is first shown; a later call does not reach
     * the cancel view.
     */
    private View.OnClickListener mCancelListener;
    public ProgressDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ProgressDialog(Context context, int themeResId)
    {
        super(context,themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate; the cancel listener is bound as it stands at that moment and may be
     * null.
     */
    private void init() {
        View view=LayoutInflater.from(mContext).inflate(R.layout.dialog_progress_layout,null);
        mTvMessage= (TextView) view.findViewById(R.id.tv_message);
        mTvProgress= (TextView) view.findViewById(R.id.tv_progress);
        mPbProgress= (ProgressBar) view.findViewById(R.id.pb_progress);
        mTvCancel= (TextView) view.findViewById(R.id.tv_progresscancel);
        mTvCancel.setOnClickListener(mCancelListener);
        setContentView(view);
    }

    /**
     * 设置message
     * @param message
     */
    public void setMessage(CharSequence message){
        // The views are null until onCreate has run, so text set before then is dropped rather
        // than kept for later.
        if(mTvMessage != null){
            mTvMessage.setText(message);
        }
    }

    /**
     *设置进度更新视图
     * @param progress
     */
    public void setProgress(int progress){
        if(mTvProgress != null){
            // Shows the value with a percent sign, e.g. 40 becomes "40%", and puts the same value
            // on the bar.
            mTvProgress.setText(progress+"%");
        }
        if(mPbProgress != null){
            mPbProgress.setProgress(progress);
        }
    }

    public void setCancelListener(View.OnClickListener listener){
        mCancelListener=listener;
    }

}
