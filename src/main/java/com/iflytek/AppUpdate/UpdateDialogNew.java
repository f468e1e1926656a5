/*
 * Update prompt that shows an UpdateInfo's text and offers either a download or, once an APK path
 * has been set, an install. In download mode, a positive click goes to the listener and the button
 * becomes a progress label that onProgress keeps current. Both the later option and dismissal
 * report a negative click. In install mode, the button opens the package installer on the saved
 * file. Both setters must run before the first show, since onCreate reads them only once.
 */
package com.iflytek.AppUpdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.AppUpdate.utils.AppUtils;

import java.io.File;

/**
 * Description: 更新UI,新版本,统一插件UI和App UI
 */

public class UpdateDialogNew extends Dialog implements ProgressListener{
    private TextView mTvUpdateInfo;
    private TextView mTvSilentDownloadHint;
    private TextView mTvInstallOrUpdate;
    private TextView mTvNextTime;
    private UpdateInfo mUpdateInfo;
    private boolean mIsInstallDirectly = false;
    private String mInstallApkFilePath;
    private UpdateDialogNewListener mUpdateDialogNewListener;
    /**
     * Holds the last clamped percentage, 0 to 100, which the dismiss listener reads; it starts at
     * 0.
     */
    private int mDownloadProgress;
    private Context mContext;

    public UpdateDialogNew(@NonNull Context context) {
        super(context, R.style.Dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_update_new);
        mTvUpdateInfo = (TextView) findViewById(R.id.tv_update_info);
        mTvSilentDownloadHint = (TextView) findViewById(R.id.tv_silent_download_hint);
        mTvInstallOrUpdate = (TextView) findViewById(R.id.tv_install_or_update);
        mTvNextTime = (TextView) findViewById(R.id.tv_next_time);
        mTvNextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateDialogNewListener != null) {
                    mUpdateDialogNewListener.onClick(UpdateDialogNew.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        //设置更新信息记录
        String info = mUpdateInfo.getInfo();
        if (!TextUtils.isEmpty(info)){
            mTvUpdateInfo.setText(info);
        }
        //设置是否是强制的
        if (mUpdateInfo.isForce()){
            mTvNextTime.setVisibility(View.GONE);
            setCancelable(false);
        }else {
            mTvNextTime.setVisibility(View.VISIBLE);
            setCancelable(true);
        }

        //当下载完成后直接安装
        if (mIsInstallDirectly) {
            final boolean finalIsCancelable;
            // In install mode, cancelability depends only on AppUtils.isDebug. When it returns
            // true, the dialog can be closed and dismisses itself after launching the installer;
            // otherwise it stays open whatever isForce says.
            if (AppUtils.isDebug(mContext)) {
                setCancelable(true);
                finalIsCancelable = true;
            }else{
                setCancelable(false);
                finalIsCancelable = false;
            }
            mTvNextTime.setVisibility(View.GONE);
            mTvSilentDownloadHint.setVisibility(View.VISIBLE);
            mTvInstallOrUpdate.setText("立即安装");
            mTvInstallOrUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file Uri from the saved path plus the APK MIME type lets the system route
                    // the intent to the package installer.
                    intent.setDataAndType(Uri.fromFile(new File(mInstallApkFilePath)), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    if (finalIsCancelable) {
                        dismiss();
                    }
                }
            });
        }else {
            mTvSilentDownloadHint.setVisibility(View.GONE);
            mTvInstallOrUpdate.setText("立即更新");
            mTvInstallOrUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUpdateDialogNewListener != null) {
                        mUpdateDialogNewListener.onClick(UpdateDialogNew.this, DialogInterface.BUTTON_POSITIVE);
                        // The button shows 0% at once and is disabled so a second tap cannot start
                        // another download; this happens only when a listener is set.
                        mTvInstallOrUpdate.setText("正在下载" + 0 + "%");
                        mTvInstallOrUpdate.setEnabled(false);
                    }
                }
            });

            //在下载的时候,如果用户点了叉号x,直接调用下次再说
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // onProgress clamps to 0 to 100, so this test holds and any dismissal in
                    // download mode reports BUTTON_NEGATIVE. performClick runs the listener even
                    // when a forced update has hidden the later option.
                    if (mDownloadProgress >= 0){
                        mTvNextTime.performClick();
                    }
                }
            });
        }

    }

    public void setUpdateDialogNewListener(UpdateDialogNewListener updateDialogNewListener) {
        mUpdateDialogNewListener = updateDialogNewListener;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        mUpdateInfo = updateInfo;
    }

    /**
     * This also switches the dialog to install mode, but onCreate reads the flag only on first
     * creation, so calling it later leaves the buttons unchanged.
     */
    public void setInstallApkFilePath(@NonNull String installApkFilePath) {
        this.mInstallApkFilePath = installApkFilePath;
        mIsInstallDirectly = true;
    }

    @Override
    public void onProgress(int progress) {
        // The button is disabled even when progress arrives before any click. Values are clamped,
        // so 130 shows as 100% and -5 as 0%.
        mTvInstallOrUpdate.setEnabled(false);
        if(progress < 0)
            progress = 0;
        if (progress > 100) {
            progress = 100;
        }
        mDownloadProgress = progress;
        mTvInstallOrUpdate.setText("正在下载" + progress+ "%");
    }


}
