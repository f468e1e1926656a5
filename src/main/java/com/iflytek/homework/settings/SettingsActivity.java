/*
 * Runs a settings screen that shows the cache size and app version and offers a password change,
 * an update check and cache clearing. Creation may start an automatic update check. clickUpdate
 * wires an AppUpdate to listeners that register this activity for download progress and that add
 * or remove a per-user update record on the server. Once the APK is downloaded, its MD5 is checked
 * off the main thread before an install dialog appears. The isDestroyed flag is set first in
 * onDestroy, and those callbacks check it so they do nothing after teardown starts.
 */
package com.iflytek.homework.settings;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.AppUpdate.AfterUpdateActionListener;
import com.iflytek.AppUpdate.AppUpdate;
import com.iflytek.AppUpdate.UpdateCheckBeforeDownloadListener;
import com.iflytek.AppUpdate.UpdateDialogNew;
import com.iflytek.AppUpdate.UpdateInfo;
import com.iflytek.AppUpdate.utils.DownloadUtil;
import com.iflytek.AppUpdate.utils.PackageUtils;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.dialogs.ChangePasswordDialog;
import com.iflytek.commonlibrary.director.Director;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.DataCleanManager;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.LocalCacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseShellEx implements View.OnClickListener,
        DownloadUtil.onDownLoadCallBack {
    private TextView mSCacheTv;
    private UpdateDialogNew mSilentDownloadSuccessDialog;
    private UpdateInfo mUpdateInfo;
    /**
     * Read from the update callbacks and the MD5 worker thread. It also covers API levels below
     * 17, where Activity.isDestroyed() does not exist.
     */
    private boolean isDestroyed = false;
    private ImageView mUpdateIv;
    private TextView tv_current_version;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_menu_settings);
        String switcher = MobclickAgent.getConfigParams(this, "clickUpdate");
        // On a non-debug build (isdebug string not "true"), the automatic check always runs. On a
        // debug build, it runs only when the remote config parameter clickUpdate is "true".
        if (!StringUtils.isEqual("true", this.getString(R.string.isdebug))
                || switcher.equals("true")) {
            clickUpdate(true);
        }
        initView();
    }

    @Override
    public void onDestroy() {
        // Set before any teardown so that callbacks arriving during destruction return early.
        isDestroyed = true;
        stopService();
        Director.getInstance().clear();
        String downloadFilePath = LocalCacheManager.getInstance(this)
                .getAppUpdateDownloadFilePath();
        // Removes the content observer that onSlientDownloadStarted registers with this activity
        // as the onDownload callback.
        DownloadUtil.getInstance(this, downloadFilePath)
                .unregisterContentObserver();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the size on every resume so the label reflects the current cache. Any failure
        // leaves the previous label unchanged.
        try {
            long size = 0;
            String length = "0";
            File file = GlobalVariables.getCacherFile();
            size = DataCleanManager.getFileSize(file);
            length = DataCleanManager.convertFileSize(size);
            mSCacheTv.setText(length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        TextView centerTitle = (TextView) findViewById(R.id.title);
        centerTitle.setText("设置");
        centerTitle.setVisibility(View.VISIBLE);
        ImageButton back = (ImageButton) findViewById(R.id.leftImg);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSCacheTv = (TextView) findViewById(R.id.clearcache_tv);
        mUpdateIv = (ImageView) findViewById(R.id.update_iv);
        // Stays hidden until the update library calls updateUI, which shows it together with the
        // new-version text.
        mUpdateIv.setVisibility(View.GONE);
        tv_current_version = (TextView) findViewById(R.id.tv_current_version);
        tv_current_version.setText(PackageUtils.getVersionName(this));
        findViewById(R.id.modifypwd_ll).setOnClickListener(this);
        findViewById(R.id.update_rl).setOnClickListener(this);
        findViewById(R.id.clearcache_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modifypwd_ll:
                ChangePasswordDialog dialog = new ChangePasswordDialog(this);
                dialog.createDialog().show();
                break;
            case R.id.update_rl:
                // Rapid repeated taps are ignored so that one tap starts at most one manual check.
                if (CommonUtilsEx.isFastDoubleClick()) {
                    return;
                }
                clickUpdate(false);
                break;
            case R.id.clearcache_rl:
                clickClearCache();
                break;
            default:
                break;
        }
    }

    /**
     * Empties the app cache directory, then the Universal Image Loader and Glide caches. The label
     * is set to "0 B" directly instead of being measured again.
     */
    private void clickClearCache() {
        DataCleanManager.cleanCustomCache(GlobalVariables.getCacherFile()
                .getAbsolutePath());
        mSCacheTv.setText("0 B");
        try {
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // clearMemory has to run on the main thread, so only the disk clear is moved to the new
        // thread.
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            public void run() {
                // Must call inside a background thread
                Glide.get(SettingsActivity.this).clearDiskCache();
            }
        }).start();
    }

    private void stopService() {
        Log.e("-------xfchen-------", "stopservice");
        Intent intent = new Intent();
        // Addresses the service by explicit component name. Calling stopService for a service that
        // is not running has no effect.
        intent.setComponent(new ComponentName("com.iflytek.homework",
                "com.iflytek.homework.checkhomework.TeaCheckHwUploadService"));
        stopService(intent);
    }

    /**
     * When isauto is true, it builds the AppUpdate with an extra true flag and calls update(0),
     * and the start event registers this activity for download progress. When isauto is false, it
     * calls manualUpdate(0) and ignores the start event. Either path calls
     * downloadAppUpdateApkSuccessful when the download completes.
     */
    private void clickUpdate(boolean isauto) {
        final String downloadFilePath = LocalCacheManager.getInstance(this)
                .getAppUpdateDownloadFilePath();
        AppUpdate update = null;
        if (isauto) {
            update = new AppUpdate(this, true, true, downloadFilePath);
            update.setSlientDownloadListener(new AppUpdate.SlientDownloadListener() {

                public void onSlientDownloadStarted(UpdateInfo updateInfo) {
                    // isDestroyed() is the platform method from API 17. The field check below also
                    // covers older versions and the teardown gap before the platform flag is set.
                    if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                        return;
                    }

                    if (isDestroyed) {
                        return;
                    }

                    // Stored so that downloadAppUpdateApkSuccessful can compare the downloaded
                    // file's hash against its MD5.
                    mUpdateInfo = updateInfo;
                    DownloadUtil.getInstance(SettingsActivity.this,
                            downloadFilePath).registerContentObserver(
                            SettingsActivity.this);
                }

                public void onSlientDownloadCompleted(UpdateInfo updateInfo) {
                    if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                        return;
                    }

                    if (isDestroyed) {
                        return;
                    }

                    mUpdateInfo = updateInfo;
                    downloadAppUpdateApkSuccessful();
                }
            });
        } else {
            update = new AppUpdate(this, true, downloadFilePath);
            update.setSlientDownloadListener(new AppUpdate.SlientDownloadListener() {
                public void onSlientDownloadStarted(UpdateInfo updateInfo) {
                }

                public void onSlientDownloadCompleted(UpdateInfo updateInfo) {
                    if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                        return;
                    }

                    if (isDestroyed) {
                        return;
                    }

                    mUpdateInfo = updateInfo;
                    downloadAppUpdateApkSuccessful();
                }
            });
        }

        // The library calls these to drop or create the server-side update record for the current
        // user. addUpdate passes the library's own callback along so that the server reply reaches
        // it.
        update.setUpdateCheckBeforeDownloadListener(new UpdateCheckBeforeDownloadListener() {
            public void removeUpdate() {
                SettingsActivity.this.removeAppUpdate();
            }

            public void addUpdate() {
                SettingsActivity.this.addAppUpdate(getAddUpdateCallback());
            }
        });

        UpdateDialogNew dialog = new UpdateDialogNew(this);
        update.setUpdateDialogNew(dialog);
        // Shows the update marker and the new-version label when the library reports a newer
        // version.
        update.setUpdateUIListener(new AfterUpdateActionListener() {

            @Override
            public void updateUI() {
                mUpdateIv.setVisibility(View.VISIBLE);
                tv_current_version.setText("检测到最新版本"+ PackageUtils.getVersionName(getContext()));
            }
        });
        if (isauto) {
            update.update(0);
        } else {
            update.manualUpdate(0);
        }
    }

    /**
     * May be reached twice for one download, from onSlientDownloadCompleted and from onDownload.
     * If the dialog is already showing it is reused instead of stacked. It does nothing until
     * mUpdateInfo has been set.
     */
    private void downloadAppUpdateApkSuccessful() {
        if (mUpdateInfo == null) {
            return;
        }

        final String downloadFilePath = LocalCacheManager.getInstance(this)
                .getAppUpdateDownloadFilePath();
        new Thread(new Runnable() {
            public void run() {
                // Hashing reads the whole APK, so it runs on a new thread. An empty hash, or one
                // that differs from the expected MD5 ignoring case, shows nothing.
                String md5 = PackageUtils.getFileMD5(new File(downloadFilePath));
                if (StringUtils.isEmpty(md5)
                        || !md5.equalsIgnoreCase(mUpdateInfo.getMd5())) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
                    return;
                }

                if (isDestroyed) {
                    return;
                }

                // Dialog work is posted to the UI thread only after both destroyed checks pass.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mSilentDownloadSuccessDialog == null
                                || !mSilentDownloadSuccessDialog.isShowing()) {
                            mSilentDownloadSuccessDialog = new UpdateDialogNew(
                                    SettingsActivity.this);
                            mSilentDownloadSuccessDialog
                                    .setUpdateInfo(mUpdateInfo);
                            mSilentDownloadSuccessDialog
                                    .setInstallApkFilePath(downloadFilePath);
                        }
                        mSilentDownloadSuccessDialog.show();
                    }
                });
            }
        }).start();
    }

    private void addAppUpdate(
            final UpdateCheckBeforeDownloadListener.AddUpdateCallback addUpdateCallback) {
        // Sends the current user's id. On success, the reply's code and msg are passed to the
        // callback. For example, {"code":1,"msg":"ok"} gives (1, "ok"), and an unparsable reply
        // gives (0, null). A failure reaches nobody, because fail is empty.
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactory.addAppUpdate(), new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                        // Once the activity is gone, the reply is dropped and the callback is not
                        // invoked.
                        if (CommonUtils.isActivityDestroyed(SettingsActivity.this)) {
                            return;
                        }

                        int code = 0;
                        String msg = null;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            code = jsonObject.optInt("code", 0);
                            msg = jsonObject.optString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (addUpdateCallback != null) {
                            addUpdateCallback.onAddUpdateCallback(code, msg);
                        }
                    }

                    @Override
                    public void fail(String result) {
                    }
                });
    }

    private void removeAppUpdate() {
        // Fire-and-forget: both success and failure are ignored.
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactory.removeAppUpdate(), new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void fail(String result) {
                    }
                });
    }

    @Override
    public void onDownload(int downloadedsize, int totalsize, int status) {
        // 如果下载到最后一步，移除服务器上的数据
        if (status == DownloadManager.STATUS_SUCCESSFUL
                && downloadedsize == totalsize) {
            // Only the final progress event with bytes equal to total counts, for example 5120 of
            // 5120. The server record is then removed at once, without waiting for the MD5 check
            // started just before, so it is removed even if verification fails.
            downloadAppUpdateApkSuccessful();
            removeAppUpdate();
        }
    }

}
