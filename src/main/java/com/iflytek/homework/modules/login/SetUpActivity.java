/*
 * Settings screen for changing the password, clearing caches and checking for updates. On creation
 * it registers with the event bus, shows the installed version name, starts a background task that
 * totals the app cache folders, the ImageLoader disk cache and the Glide cache, and asks the
 * presenter for update info. The size task and the clearing task share one lazily created cached
 * thread pool, and both post their UI changes back through runOnUiThread. A manual check goes
 * through UpdateService with this activity as listener. A new version, reported either there or by
 * a download-success event, opens an update hint dialog.
 */
package com.iflytek.homework.modules.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.iflytek.AppUpdate.utils.PackageUtils;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.login.update.UpdatePassword;
import com.iflytek.commonlibrary.module.update.events.UpgradeApkDownloadSuccessEvent;
import com.iflytek.commonlibrary.module.update.iview.ICheckUpdateView;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;
import com.iflytek.commonlibrary.module.update.presenter.CheckUpdatePresenter;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.commonlibrary.module.update.ui.UpdateHintDialogFragment;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.DocFormatUtils;
import com.iflytek.commonlibrary.utils.FileUtils;
import com.iflytek.commonlibrary.utils.GlideCacheUtil;
import com.iflytek.commonlibrary.utils.WebViewCacheUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.LocalCacheManager;
import com.iflytek.speech.utilities.LogUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设置界面
 */

public class SetUpActivity extends BaseShellEx implements View.OnClickListener,
        UpdateService.OnCheckUpdateListener, ICheckUpdateView {

    /**
     * Opens this screen with a plain explicit intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SetUpActivity.class);
        context.startActivity(intent);
    }

    /**
     * Clear-cache row; its clicks go through onClick, which refuses them while the size is still
     * being computed.
     */
    private View mTvClear;

    /**
     * Shows the formatted cache total once the size task finishes, and "0 B" after a clear.
     */
    private TextView mCachesSize;

    /**
     * Starts with the installed version name and is changed to the new-version text when the
     * server reports a higher version code.
     */
    private TextView mCheckVersion;

    /**
     * Built with this activity as its view and asked for update info once in onCreate.
     */
    private CheckUpdatePresenter mCheckUpdatePresenter;

    /**
     * 所有缓存目录
     */
    private String[] mDirArr;

    /**
     * Created on first use by getExecutorService and shared by the size and clearing tasks.
     */
    private ExecutorService mExecutorService;

    /**
     * 云端是否有新版本
     */
    private View mNeedUpdate;

    /**
     * Stays true until the background size task has posted its result. Clearing is refused while
     * it is true, so clickClearCache reads mDirArr only after the task ends; it stays null if the task failed early.
     */
    private boolean isCalculating = true;


    /**
     * Event-bus registration here is paired with unregister in onDestroy, so download-success
     * events only reach a live screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册订阅者
        EventBus.getDefault().register(this);
        setContentView(R.layout.set_up_activity);
        initView();
        mCheckUpdatePresenter = new CheckUpdatePresenter(this);
        mCheckUpdatePresenter.getCheckUpdate(getResources().getInteger(R.integer.client_type));
    }

    /**
     * 长按标题6次后开启调试日志
     */
    int posternClickNum = 5;

    private void initView() {
        TextView centerTitle = (TextView) findViewById(R.id.center_title);
        centerTitle.setText("设置");
        centerTitle.setVisibility(View.VISIBLE);
        centerTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Starting from 5, the sixth long press takes the count to -1 and turns on debug
                // logging. Every later press stays below zero and vibrates again.
                posternClickNum--;
                if(posternClickNum < 0){
                    LogUtil.setDEBUG(true);
                    Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                    // Android reads alternating off and on durations in ms: wait 100, vibrate 400,
                    // wait 100, vibrate 400. A repeat index of -1 plays the pattern once.
                    long [] pattern = {100,400,100,400};
                    vibrator.vibrate(pattern,-1);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        View back = findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.re_update_pwd).setOnClickListener(this);
        mTvClear = findViewById(R.id.re_ic_clear_cache);
        mTvClear.setOnClickListener(this);
        findViewById(R.id.re_check_version).setOnClickListener(this);
        mCachesSize = (TextView) findViewById(R.id.tv_clear_cache_size);
        mCheckVersion = (TextView) findViewById(R.id.tv_check_version);
        // Must run after mCachesSize is assigned above, or setCacheSize does nothing and
        // isCalculating never turns false.
        setVersionCode();
        setCacheSize();
        MobclickAgent.getConfigParams(NetworkUtils.getApplicationContext(), "clickUpdate");
        mNeedUpdate = findViewById(R.id.iv_need_update);
    }

    /**
     * Shows the localized prefix, a space, then the package's version name.
     */
    private void setVersionCode() {
        TextView t = (TextView) findViewById(R.id.tv_check_version);
        String code = PackageUtils.getVersionName(this);
        t.setText(getString(R.string.now_version_text) + " " + String.valueOf(code));
    }

    /**
     * The work runs on the pool because walking the folders touches the disk. The sum covers each
     * app cache folder, the ImageLoader disk cache folder and the Glide cache size, and only the
     * string formatted by DocFormatUtils.getFormatSize is shown.
     */
    private void setCacheSize() {
        if (mCachesSize != null) {
            getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        long size = 0;
                        // Kept in a field so clickClearCache deletes the same folders that were
                        // measured here.
                        mDirArr = LocalCacheManager.getInstance(getContext()).getAppCacheDir();
                        for (String dir : mDirArr) {
                            size += FileUtils.getTotalSizeOfFilesInDir(new File(dir));
                        }
                        size += FileUtils.getTotalSizeOfFilesInDir(ImageLoader.getInstance().getDiskCache().getDirectory());
                        size += GlideCacheUtil.getInstance().getCacheSize(getApplicationContext());
                        final String allCache = DocFormatUtils.getFormatSize(size);
                        // When getContext() returns null, nothing is posted and isCalculating is
                        // left true.
                        if (getContext() != null) {
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCachesSize.setText(allCache);
                                    // Cleared on the UI thread, the same thread where onClick
                                    // reads it.
                                    isCalculating = false;
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure still clears isCalculating so the clear button works. If the
                        // failure came before the assignment above, mDirArr may still be null, and
                        // clickClearCache checks for that.
                        Log.d("CALCULATE_CAHCE", "计算缓存大小失败");
                        if (getContext() != null) {
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCalculating = false;
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Called only from UI-thread code (initView and onClick paths), so the lazy creation is not
     * raced.
     */
    private ExecutorService getExecutorService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    /**
     * 清除glide, ImageLoader 缓存
     */
    private void clearImageLoader() {
        ImageLoader.getInstance().getDiskCache().clear();
        ImageLoader.getInstance().getMemoryCache().clear();
        GlideCacheUtil.getInstance().clearImageAllCache(getApplicationContext());
    }

    private void clearWebviewCache() {
        WebViewCacheUtils.clearWebViewCache(this);
    }


    /**
     * Shows a loading dialog, then clears the image caches, the measured folders and the WebView
     * cache on the pool. Back on the UI thread it closes the dialog, toasts, and sets the label to
     * "0 B" without measuring again.
     */
    private void clickClearCache() {
        final LoadingDialog loadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "清除缓存...");
        loadingDialog.show();
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                clearImageLoader();
                // mDirArr is null when the size task failed before assigning it. Only the image
                // and WebView caches are cleared then.
                if (mDirArr != null) {
                    FileUtils.deleteAllDocByDir(mDirArr);
                }
                clearWebviewCache();
                if (getContext() != null) {
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.cancel();
                            ToastUtil.showShort(getContext(), "清理成功");
                            mCachesSize.setText("0 B");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.re_update_pwd:
                UpdatePassword.startActivity(getContext(), GlobalVariables.getCurrentUserInfo().getUserId());
                break;
            case R.id.re_ic_clear_cache:
                if (!isCalculating) {
                    clickClearCache();
                } else {
                    // While the size is still being computed, the click only shows a toast.
                    ToastUtil.showShort(getContext(), "计算中...");
                }
                break;
            case R.id.re_check_version:
                ToastUtil.showShort(getContext(), "正在检索,请稍后");
                // The listener is set before starting so the service result reaches this
                // activity's callbacks; onDestroy sets it back to null.
                UpdateService.setmOnCheckUpdateListener(this);
                UpdateService.start(this, 5);
                break;
            default:
                break;
        }
    }

    /**
     * 告诉服务器取消app更新提示
     */
    private void removeAppUpdate() {
        RequestParams param = new RequestParams();
        // Sends only the current user's id; both callbacks ignore the reply.
        param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactory.removeAppUpdate(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {

                    }

                    @Override
                    public void fail(String result) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // Clears the static listener so UpdateService stops calling back into this activity once
        // it is destroyed.
        UpdateService.setmOnCheckUpdateListener(null);
        super.onDestroy();
        // 注销订阅者
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewVersion(CheckUpdateModel.DataBean updateInfo, boolean isDownloaded) {
        // The server's update notes and its two force flags are passed to the dialog, along with
        // isDownloaded as received.
        UpdateHintDialogFragment.newInstance(updateInfo.info,
                isDownloaded, updateInfo.isForceInstall(), updateInfo.isForceUpdate()).show(getFragmentManager(), "");

    }

    /**
     * 安装包下载成功后弹出更新提示
     */
    @Subscriber
    public void subscribeUpgradeApkDownloadSuccessEvent(UpgradeApkDownloadSuccessEvent event) {
        // Same dialog as onNewVersion, but the downloaded flag is fixed to true because this event
        // reports a finished download.
        UpdateHintDialogFragment.newInstance(event.mUpdateInfo.info,
                true, event.mUpdateInfo.isForceInstall(), event.mUpdateInfo.isForceUpdate()).show(getFragmentManager(), "");
    }

    /**
     * Nothing is shown when no new version exists; the label keeps the installed version text.
     */
    @Override
    public void onNoNewVersion() {

    }

    @Override
    public void onCheckUpdateStart() {

    }

    /**
     * 检测版本更新返回
     */
    @Override
    public void onCheckUpdateReturned(BaseModel baseModel) {
        // Only a successful response that carries data changes the UI. The server's codeX is
        // parsed and compared with the installed version code. For example, "42" against installed
        // 41 shows the badge and the new-version text, while 41 or lower leaves the screen
        // unchanged.
        if (baseModel.isOk()) {
            CheckUpdateModel model = (CheckUpdateModel) baseModel;
            CheckUpdateModel.DataBean update = model.data;
            if (update != null) {
                int versionNum = StringUtils.parseInt(update.codeX);
                if (versionNum > AppInfoUtils.getVersionCode()) {
                    mNeedUpdate.setVisibility(View.VISIBLE);
                    mCheckVersion.setText("发现新版本");
                }
            }
        }
    }
}
