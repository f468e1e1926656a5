/*
 * Builds once and returns a non-cancelable dialog holding a TasksCompletedView, which callers
 * reach through the public mTasksView field to show progress; creation also resets the progress
 * range to 0 of 100.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.homework.R;

public class DownloadProgressDialog  {

    private Dialog mDialog = null;
    private Context mContext;

    /**
     * Null until createDialog has run.
     */
    public TasksCompletedView mTasksView;

    /**
     * 最大进度
     */
    private int mTotalProgress;

    /**
     * 当前进度
     */
    private int mCurrentProgress;

    public DownloadProgressDialog(Context ctx) {
        mContext = ctx;

    }

    public Dialog createDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.download_progress_dialog);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            initVariable();
            mTasksView = (TasksCompletedView) mDialog.findViewById(R.id.tasks_view);
        }

        return mDialog;
    }

    private void initVariable() {
        mTotalProgress = 100;
        mCurrentProgress = 0;
    }

}
