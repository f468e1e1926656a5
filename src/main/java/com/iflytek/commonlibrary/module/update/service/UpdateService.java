/*
 * Started-only service that runs the update flow through intent commands. It asks the check-update
 * presenter for the newest release and decides from forceType, the manual flags and an on-disk MD5
 * match whether to notify listeners or download. Downloads stream the APK on a worker thread with
 * progress callbacks, verify its MD5, post a success event and tell the server to drop the update.
 * Static download parameters and listeners are set before start, and volatile flags plus a
 * generation counter let a stop command or a newer download end an older download loop.
 */
package com.iflytek.commonlibrary.module.update.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.iflytek.AppUpdate.utils.NetworkUtils;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.module.update.events.UpgradeApkDownloadSuccessEvent;
import com.iflytek.commonlibrary.module.update.iview.ICheckUpdateView;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;
import com.iflytek.commonlibrary.module.update.presenter.CheckUpdatePresenter;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.PackageUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.playvideo.util.StringUtils;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>Title: 更新服务</p>
 * <p>
 * <p>Description: 检查更新，强制更新判定，apk文件下载，文件校验，发安装事件</p>
 */

public class UpdateService extends Service implements ICheckUpdateView {
    /**
     * 检查更新，启动命令
     */
    public static final int CMD_CHECK_UPDATE = 0x01;
    /**
     * 开始下载命令，由用户发起
     */
    public static final int CMD_START_DOWNLOAD = 0x02;
    /**
     * 停止下载
     */
    public static final int CMD_STOP_DOWNLOAD = 0x03;
    /**
     * 安装命令
     */
    public static final int CMD_INSTALL = 0x04;
    /**
     * 手动检查更新命令，由用户发起
     */
    public static final int CMD_MANUAL_UPDATE = 0x05;

    /**
     * 操作命令，用于intent传递
     */
    private static final String EXTRA_CMD = "cmd";
    private static final String TAG = "UpdateService";
    /**
     * Directory of the APK; the downloader uses new File(path, fileName) while other code uses the
     * string path + fileName, so both name the same file only when path ends with a separator.
     */
    private static String path;
    private static String fileName;
    /**
     * Sent as the type query parameter of every check request; static, so initDownloadParams must
     * run before any command or it stays 0.
     */
    private static int client_type;
    private CheckUpdatePresenter mCheckUpdatePresenter;
    /**
     * Latest data block from a successful check, reused by CMD_START_DOWNLOAD so it can download
     * without asking the server again.
     */
    private CheckUpdateModel.DataBean updateInfo;
    /**
     * Listeners are static, so they are shared by all instances and stay set after the service is
     * destroyed; the download listener is called from the worker thread.
     */
    private static OnDownloadListener sOnDownloadListener;
    private static OnCheckUpdateListener mOnCheckUpdateListener;
    private static OnForceInstallListener sOnForceInstallListener;
    /**
     * isManualDownload marks a user-started download and isManualCheckUpdate a user-started check;
     * both steer onCheckUpdateReturned and are cleared by stop and whenever a download thread
     * ends.
     */
    private boolean isManualDownload = false;
    private boolean isManualCheckUpdate = false;
    /**
     * 是否停止正在下载的apk包
     */
    private volatile boolean isCancelDownloading = false;
    /**
     * 是否正在下载
     */
    private volatile boolean isDownloading = false;
    /**
     * 当前下载任务编号
     */
    private volatile int downloadGeneration = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        // The presenter attaches this service as its view, so check results come back through
        // onCheckUpdateReturned.
        mCheckUpdatePresenter = new CheckUpdatePresenter(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // An intent without the extra falls back to a plain automatic check.
            int cmd = intent.getIntExtra(EXTRA_CMD, CMD_CHECK_UPDATE);
            switch (cmd) {
                case CMD_CHECK_UPDATE: {
                    //检查更新
                    mCheckUpdatePresenter.getCheckUpdate(client_type);
                }
                break;

                case CMD_MANUAL_UPDATE: {
                    //手动检查并更新apk
                    isManualCheckUpdate = true;
                    mCheckUpdatePresenter.getCheckUpdate(client_type);
                }
                break;

                case CMD_START_DOWNLOAD: {
                    // Set before the check so that, if no update info is cached yet, the reply in
                    // onCheckUpdateReturned starts the download; a running download is left alone.
                    isManualDownload = true;
                    if (!isDownloading) {
                        //开始下载
                        if (updateInfo != null) {
                            downloadApk(updateInfo);
                        } else {
                            mCheckUpdatePresenter.getCheckUpdate(client_type);
                        }
                    }
                }
                break;

                case CMD_STOP_DOWNLOAD: {
                    //停止下载
                    isManualCheckUpdate = false;
                    isManualDownload = false;
                    isDownloading = false;
                    isCancelDownloading = true;
                    // Bumping the generation makes the running worker see a mismatch on its next
                    // chunk and return; since it no longer matches, that worker's finally leaves
                    // isDownloading as set here.
                    downloadGeneration++;
                }
                break;

                // Installs whatever is at path + fileName; nothing happens if the file does not
                // exist.
                case CMD_INSTALL: {
                    //准备安装
                    install(new File(path + fileName));
                }
                break;

                default:
                    break;
            }
        }
        // With START_NOT_STICKY the system does not restart the service after killing it unless
        // intents are still pending.
        return START_NOT_STICKY;
    }

    /**
     * Sends one command; startService creates the service on first use and later calls reach the
     * same instance through onStartCommand. A null context does nothing.
     */
    public static void start(Context context, @ServiceCmd int cmd) {
        if (context != null) {
            Intent starter = new Intent(context, UpdateService.class);
            starter.putExtra(EXTRA_CMD, cmd);
            context.startService(starter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        //下载进度通过接口回调给主界面，不采用绑定机制
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the view keeps a check that returns after destruction from calling back into
        // this service.
        mCheckUpdatePresenter.detachMvpView();
    }

    @Override
    public void onCheckUpdateStart() {
        //这里不需要干事，服务里没有展示性的效果
    }

    @Override
    public void onCheckUpdateReturned(BaseModel baseModel) {

        // A response with isOk false is reported to the listener the same way as no new version.
        if (baseModel.isOk()) {
            //检查更新返回结果
            CheckUpdateModel updateModel = (CheckUpdateModel) baseModel;
            CheckUpdateModel.DataBean dataBean = updateModel.data;
            updateInfo = dataBean;
            // Versions compare as integers: server code "7" against an installed versionCode of 6
            // takes the update branch, while 7 or higher reports no new version.
            if (StringUtils.parseInt(dataBean.codeX) > getVersionCode()) {
                //有升级包，判断是否已经本地已经存在了
                //判断是否下载完毕
                File file = new File(path + fileName);
                // A file already at the target counts as downloaded only when its MD5 equals the
                // server's md5, so a stale or partial APK gives isExist false.
                boolean isExist = file.exists() && dataBean.md5.equals(PackageUtils.getFileMD5(file));

                // forceType 2 from any check is handed to the force-install listener with isExist,
                // and nothing else happens if that listener is unset; only a user-started download
                // bypasses it and continues below.
                if (dataBean.isForceInstall() && !isManualDownload) {
                    //强制安装，非手动下载的，让主界面去决定是否处理
                    if (sOnForceInstallListener != null) {
                        sOnForceInstallListener.onForceInstall(dataBean, isExist);
                    }
                } else {
                    //非强制安装，就按自己的安装法则去程序处理

                    //不存在升级包
                    if (!isExist) {
                        //手动
                        if (isManualDownload) {
                            // Skips starting a second download while one runs; the running one
                            // keeps its own generation.
                            if (!isDownloading) {
                                downloadApk(dataBean);
                            }
                        }
                        //手动检查更新
                        else if (isManualCheckUpdate) {
                            if (mOnCheckUpdateListener != null) {
                                mOnCheckUpdateListener.onNewVersion(dataBean, false);
                            }

                        }
                        //非手动
                        else {
                            //强制更新时，仅在WIFI环境下后台自动下载
                            if (dataBean.isForceUpdate() && !isDownloading) {
                                // Only forceType 1 downloads automatically and only on Wi-Fi;
                                // listeners are told hasDownloadedVersion false either way, even
                                // when a download has just started.
                                if (NetworkUtils.isWifi(getApplicationContext())) {
                                    downloadApk(dataBean);
                                } else {
                                    Log.d(TAG, "onCheckUpdateReturned: 当期网络环境为非WIFI环境，取消强制更新下的自动下载行为");
                                }
                            }

                            if (mOnCheckUpdateListener != null) {
                                mOnCheckUpdateListener.onNewVersion(dataBean, false);
                            }
                        }
                    } else {
                        //apk已经存在
                        if (mOnCheckUpdateListener != null) {
                            // hasDownloadedVersion true tells the listener the verified APK is
                            // ready, so no download is started.
                            mOnCheckUpdateListener.onNewVersion(dataBean, true);
                        }

                    }

                }
            } else {
                //没有新的版本
                if (mOnCheckUpdateListener != null) {
                    mOnCheckUpdateListener.onNoNewVersion();
                }
            }
        } else {
            //没有新的版本
            if (mOnCheckUpdateListener != null) {
                mOnCheckUpdateListener.onNoNewVersion();
            }
        }
    }

    /**
     * Returns 0 if the package lookup fails, so any server code above 0 then counts as newer.
     */
    private long getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 后台下载最新Apk包
     *
     * @param dataBean apk包信息
     */
    private void downloadApk(final CheckUpdateModel.DataBean dataBean) {
        // Incrementing the shared counter claims a new generation, so any older worker stops at
        // its next chunk; the flags are set on the calling thread so a following command sees
        // isDownloading at once.
        final int generation = ++downloadGeneration;
        isDownloading = true;
        isCancelDownloading = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: 开始下载新的apk包");
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(dataBean.path);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setRequestProperty("Accept-Encoding", "musixmatch");
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");

                    is = connection.getInputStream();
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // An existing file at the target, complete or partial, is deleted first so
                    // bytes are never appended to an old APK.
                    File lastFile = new File(file, fileName);
                    if (lastFile.exists()) {
                        lastFile.delete();
                    }
                    lastFile.createNewFile();
                    fos = new FileOutputStream(lastFile);
                    byte[] buffer = new byte[1024 * 4];
                    int len;
                    long lastLength = 0;
                    // getContentLength returns -1 when the server sends no length; progress is
                    // then never reported, though the download still runs.
                    long totalLength = connection.getContentLength();
                    long tempLength = 0;
                    while ((len = is.read(buffer)) != -1) {

                        // Checked before each write: a stop command or a newer download ends the
                        // loop, skipping the MD5 check and removeAppUpdate, and leaves the partial
                        // file for the next download to delete.
                        if (isCancelDownloading || generation != downloadGeneration) {
                            //停止下载
                            return;
                        }

                        fos.write(buffer, 0, len);
                        tempLength = tempLength + len;
                        // Example: 4096 of 200000 bytes gives 4096*100/200000 = 2.048, truncated
                        // to 2; a callback fires only when progress rose by at least one point
                        // since the last one, so about one per percent.
                        int curProgress = (int) (((float) tempLength * 100) / totalLength);
                        if (totalLength > 0 && curProgress - lastLength >= 1) {
                            Log.d(TAG, "run: 下载进度 " + curProgress);
                            lastLength = curProgress;
                            if (sOnDownloadListener != null) {
                                sOnDownloadListener.onDownloadProgress(curProgress);
                            }
                        }
                    }

                    // Verification reads back the whole written file; a match notifies the
                    // download listener and posts UpgradeApkDownloadSuccessEvent, a mismatch
                    // reports onDownloadError.
                    String apkMd5 = PackageUtils.getFileMD5(lastFile);
                    if (apkMd5.equals(dataBean.md5)) {
                        if (sOnDownloadListener != null) {
                            sOnDownloadListener.onDownloadSuccess();
                        }
                        Log.d(TAG, "run: 下载完成，发送安装事件");
                        EventBus.getDefault().post(new UpgradeApkDownloadSuccessEvent(dataBean));
                    }else {
                        Log.d(TAG, "run: 下载完成，但是md5值校验不通过，认为下载失败");
                        if (sOnDownloadListener != null) {
                            sOnDownloadListener.onDownloadError();
                        }
                    }
                    // Reached after either outcome of the MD5 check, but not after a cancel or an
                    // IOException.
                    removeAppUpdate();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (sOnDownloadListener != null) {
                        sOnDownloadListener.onDownloadError();
                    }
                } finally {
                    // Only the newest generation may clear isDownloading, so an old worker ending
                    // after a restart cannot mark the new download idle; the manual flags are
                    // cleared regardless.
                    if (generation == downloadGeneration) {
                        isDownloading = false;
                    }
                    isManualCheckUpdate = false;
                    isManualDownload = false;
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 通知服务端移除当前用户的升级
     */
    private void removeAppUpdate() {
        // Sends the current user's id to the remove-update endpoint; both callbacks are empty, so
        // the result is ignored.
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.removeAppUpdate(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {

            }

            @Override
            public void fail(String result) {

            }
        });
    }

    /**
     * 开始安装
     *
     * @param file apk文件
     */
    private void install(File file) {
        // Opens the system package installer for the APK through a file URI;
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context.
        if (file != null && file.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    public static void setmOnDownloadListener(OnDownloadListener onDownloadListener) {
        UpdateService.sOnDownloadListener = onDownloadListener;
    }

    public static void setmOnCheckUpdateListener(OnCheckUpdateListener onCheckUpdateListener) {
        UpdateService.mOnCheckUpdateListener = onCheckUpdateListener;
    }

    /**
     * 设置强制更新安装的Listener
     *
     * @param onForceInstallListener 强制更新安装的回调
     */
    public static void setOnForceInstallListener(OnForceInstallListener onForceInstallListener) {
        UpdateService.sOnForceInstallListener = onForceInstallListener;
    }

    /**
     * Must be called before start: sets the directory, file name and client type that every later
     * command reads.
     */
    public static void initDownloadParams(String path, String fileName, int client_type) {
        UpdateService.path = path;
        UpdateService.fileName = fileName;
        UpdateService.client_type = client_type;
    }

    public interface OnDownloadListener {
        void onDownloadProgress(int progress);

        void onDownloadSuccess();

        void onDownloadError();
    }

    public interface OnCheckUpdateListener {
        /**
         * hasDownloadedVersion is true only when a file with the matching MD5 is already on disk.
         */
        void onNewVersion(CheckUpdateModel.DataBean checkUpdateInfo, boolean hasDownloadedVersion);

        void onNoNewVersion();
    }

    /**
     * 强制更新安装的回调
     */
    public interface OnForceInstallListener {
        /**
         * 该升级版本是强制更新安装类型，需要特殊页面干预
         *
         * @param checkUpdateInfo      更新实体
         * @param hasDownloadedVersion 是否已经下载过安装包了
         */
        void onForceInstall(CheckUpdateModel.DataBean checkUpdateInfo, boolean hasDownloadedVersion);
    }

    public @interface ServiceCmd {

    }

}
