package com.iflytek.AppUpdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.cundong.utils.PatchUtils;
import com.iflytek.AppUpdate.download.DownloadNotificationListener;
import com.iflytek.AppUpdate.download.DownloadState;
import com.iflytek.AppUpdate.download.DownloadTask;
import com.iflytek.AppUpdate.download.DownloadTaskManager;
import com.iflytek.AppUpdate.event.UpdateEvent;
import com.iflytek.AppUpdate.utils.DownloadUtil;
import com.iflytek.AppUpdate.utils.HttpUtils;
import com.iflytek.AppUpdate.utils.NetworkUtils;
import com.iflytek.AppUpdate.utils.PackageUtils;
import com.iflytek.AppUpdate.utils.SharePerferencesUtils;
import com.iflytek.AppUpdate.utils.ShellUtils;
import com.iflytek.AppUpdate.utils.StringUtils;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * App升级入口类。
 */
public class AppUpdate implements UpdateDialogListener,UpdateDialogNewListener{

    /**
     * 是否是静默升级，即静默安装apk进行升级。
     */
    private boolean isSilentUpdate;
    /**
     * 升级执行代码。
     */
    private static final int DO_UPDATE_CODE = 1;
    /**
     * 无需升级代码。
     */
    private static final int NO_UPDATE_CODE = 2;
    /**
     * 静默升级。
     */
    private static final int DO_SILENT_UPDATE_CODE = 3;

    private static final int CHECK_UPDATE_CODE = 4;

    public static final int DOWNLOAD_START = 0x101;
    public static final int DOWNLOAD_PROGRESS = 0x102;
    public static final int DOWNLOAD_STOP = 0x104;
    public static final int DOWNLOAD_FAIL = 0x105;
    public static final int DOWNLOAD_SUCCESS = 0x106;
    public static final int DISMISS_DIALOG = 0x107;

    /**
     * apk已经存在
     */
    private static final int CHECK_APK_EXIST = 0x201;
    /**
     * apk不存在或缺失, 需要下载
     */
    private static final int CHECK_APK_NO_EXIST = 0x202;

    /**
     * 更新配置。
     */
    private UpdateConfig config = getDefaultConfig();

    /**
     * 全局应用程序上下文。
     */
    private Context mContext;

    /**
     * 应用程序安装包名。
     */
    private String packageName;
    /**
     * 应用程序版本号。
     */
    private String versionName, versionNameReal;
    /**
     * 应用程序名字。
     */
    private String appName;
    /**
     * 下载任务。
     */
    private DownloadTask downloadTask;

    /**
     * 更新UI回调。
     */
    private AfterUpdateActionListener updateUIListener;
    /**
     * 下载监听器。
     */
    private DownloadListener downloadListener;
    /**
     * 检查更新监听器。
     */
    private CheckUpdateListener checkUpdateListener;
    /**
     * 下载状态通知。
     */
    private DownloadNotificationListener notificationListener;

    /**
     * 更新信息。
     */
    private UpdateInfo updateInfo;

    /**
     * 更新信息弹出框。
     */
    UpdateDialog dialog;
    UpdateDialogNew dialogNew;

    /**
     * 主线程处理类。
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //提示更新
                case DO_UPDATE_CODE:
                    if (updateUIListener != null) {
                        updateUIListener.updateUI();
                    }
                    doUpdate(updateInfo);
                    break;
                //提示最新版本
                case NO_UPDATE_CODE: {
                    if (checkUpdateListener != null) {
                        checkUpdateListener.onManualUpdate(false);
                    } else {
                        String str = getResString(R.string.toast_no_update);
                        if (!TextUtils.isEmpty(versionNameReal)) {
                            str += "(" + versionNameReal + ")";
                        } else {
                            str += "(" + versionName + ")";
                        }
                        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
                    }
                }
                break;
                //静默升级
                case DO_SILENT_UPDATE_CODE:
                    // 静默提示数据成功,准备自动安装
                    doSilentUpdate();
                    break;
                case CHECK_UPDATE_CODE:
                    boolean isUpdate = (msg.arg1 == 0);
                    if (checkUpdateListener != null) {
                        checkUpdateListener.onManualUpdate(isUpdate);
                    }
                    break;
                case CHECK_APK_EXIST:
                    install(getApkFile(updateInfo), isSilentUpdate);
                    hideDialog();
                    break;
                case CHECK_APK_NO_EXIST:
                    download(false);
                    if (config.isOnlyNotification()) {
                        hideDialog();
                    }
                    break;
            }
        }
    };

    /**
     * 下载handler
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_START:
                    if (downloadListener != null) {
                        downloadListener.onDownloadStart();
                    }
                    if (notificationListener != null && !isSilentUpdate) {
                        notificationListener.onDownloadStart();
                    }
                    break;
                case DOWNLOAD_PROGRESS:
                    long finishedSize = msg.arg1;
                    long totalSize = msg.arg2;
                    int speed = Integer.parseInt(String.valueOf(msg.obj));
                    int nowSize = (int) (100.0f * finishedSize / totalSize);
                    if (dialog != null) {
                        dialog.onProgress(nowSize);
                    }
                    if (dialogNew != null) {
                        dialogNew.onProgress(nowSize);
                    }
                    if (downloadListener != null) {
                        downloadListener.onDownloadProgress(finishedSize, totalSize, speed);
                    }
                    if (notificationListener != null && !isSilentUpdate) {
                        notificationListener.onDownloadProgress(finishedSize, totalSize, speed);
                    }
                    break;
                case DOWNLOAD_STOP:
                    hideDialog();
                    if (downloadListener != null) {
                        downloadListener.onDownloadStop();
                    }
                    if (notificationListener != null && !isSilentUpdate) {
                        notificationListener.onDownloadStop();
                    }
                    break;
                case DOWNLOAD_FAIL:
                    if (mUpdateCheckBeforeDownloadListener != null) {
                        mUpdateCheckBeforeDownloadListener.removeUpdate();
                    }
                    hideDialog();
                    if (downloadListener != null) {
                        downloadListener.onDownloadFail();
                    }
                    if (notificationListener != null && !isSilentUpdate) {
                        notificationListener.onDownloadFail();
                    }
                    break;
                case DOWNLOAD_SUCCESS:
                    if (mUpdateCheckBeforeDownloadListener != null) {
                        mUpdateCheckBeforeDownloadListener.removeUpdate();
                    }

                    String filepath = msg.obj.toString();

                    String apkFilePath = filepath.substring(0, filepath.length() - 4);

                    File fl = new File(filepath);
                    if (fl.exists()) {
                        fl.renameTo(new File(apkFilePath));
                    }

                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish(apkFilePath);
                    }
                    if (notificationListener != null && !isSilentUpdate) {
                        notificationListener.onDownloadFinish(apkFilePath);
                    }
                    install(apkFilePath, isSilentUpdate);
                    break;
                case DISMISS_DIALOG:
                    hideDialog();
                    break;
            }
        }
    };

    /**
     * 构造函数，初始化Context，update file path.
     *
     * @param context
     * @param packageName 检查的包名
     * @param versionName 当前包名的版本号。
     * @param appName     当前应用程序名。
     */
    public AppUpdate(Context context, String packageName, String versionName, String appName) {
        this.mContext = context;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionNameReal = PackageUtils.getVersionName(context);
        this.appName = appName;
        //make sure fileSavePath exists
        File fileDir = new File(config.getFileSavePath());
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    private UpdateDialogListener mUpdateDialogListener;

    public void setUpdateDialogListener(UpdateDialogListener listener) {
        this.mUpdateDialogListener = listener;
    }

    @Override
    public void onClick(UpdateDialog dialog, int which) {
        switch (which) {
            case -3:// 忽略此版本
                hideDialog();
                setIgnoreCurrentVersion(mContext);
                break;
            case -2:// 取消
                // 必须更新时选择取消则退出当前应用
                if (mUpdateCheckBeforeDownloadListener != null) {
                    mUpdateCheckBeforeDownloadListener.removeUpdate();
                }
                hideDialog();
                if (downloadTask != null && (downloadTask.getDownloadState() == DownloadState.DOWNLOADING || downloadTask.getDownloadState() == DownloadState.INITIALIZE)) {
                    DownloadTaskManager.getInstance(mContext).stopDownload(downloadTask);
                }
                if (updateInfo.isForce()) {
                    System.exit(0);
                }
                break;
            case -1:// 更新
                if (checkApkExist(getApkFile(updateInfo), updateInfo.getMd5())) {
                    Message msg = new Message();
                    msg.what = AppUpdate.CHECK_APK_EXIST;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = AppUpdate.CHECK_APK_NO_EXIST;
                    mHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }

        if (mUpdateDialogListener != null)
            mUpdateDialogListener.onClick(dialog, which);
    }

    @Override
    public void onClick(UpdateDialogNew dialog, int which) {
        switch (which) {
            case -3:// 忽略此版本
                hideDialog();
                setIgnoreCurrentVersion(mContext);
                break;
            case -2:// 取消
                // 必须更新时选择取消则退出当前应用
                if (mUpdateCheckBeforeDownloadListener != null) {
                    mUpdateCheckBeforeDownloadListener.removeUpdate();
                }
                hideDialog();
                if (downloadTask != null && (downloadTask.getDownloadState() == DownloadState.DOWNLOADING || downloadTask.getDownloadState() == DownloadState.INITIALIZE)) {
                    DownloadTaskManager.getInstance(mContext).stopDownload(downloadTask);
                }
                if (updateInfo.isForce()) {
                    System.exit(0);
                }
                break;
            case -1:// 更新

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (checkApkExist(getApkFile(updateInfo), updateInfo.getMd5())) {
                            Message msg = new Message();
                            msg.what = AppUpdate.CHECK_APK_EXIST;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = AppUpdate.CHECK_APK_NO_EXIST;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏提示框。
     */
    private void hideDialog() {
        if (dialog != null) {
            try {
                if (mContext instanceof Activity) {
                    dialog.dismiss((Activity) mContext);
                } else {
                    // Service中调用dismiss时不传activity，控制Dialog消失(不获取activity instance)。
                    dialog.dismiss();
                }
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (dialogNew != null) {
            try {
                if (mContext instanceof Activity) {
                    dialogNew.dismiss();
                } else {
                    // Service中调用dismiss时不传activity，控制Dialog消失(不获取activity instance)。
                    dialogNew.dismiss();
                }
                dialogNew = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private UpdateConfig getDefaultConfig() {
        return new UpdateConfig();
    }

    private UpdateDialog getDefaultUpdateDialog(Context context, UpdateInfo info) {
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.setUpdateDialogListener(this);
        dialog.setMessage(info.getInfo());
        dialog.setPositiveButton(getResString(R.string.dialog_ok));
        dialog.setNegativeButton(getResString(R.string.dialog_cancel));
        dialog.setTitle(getResString(R.string.dialog_title));
        return dialog;
    }

    /**
     * 默认构造函数，自动获取包名，当前版本号。
     */
    public AppUpdate(Context context) {
        this(context, false);
    }

    public AppUpdate(Context context, boolean useVersionCodeAsVersionName) {
        this(context, PackageUtils.getPackageName(context), !useVersionCodeAsVersionName ? PackageUtils.getVersionName(context) : String
                        .valueOf(PackageUtils.getVersionCode(context)),
                PackageUtils.getApplicationName(context));
    }

    private boolean isDownloadSilent = false;
    private String downSilentFilePath = null;// 静默下载时的文件存储路径

    public AppUpdate(Context context, boolean useVersionCodeAsVersionName, String downSilentFilePath) {
        this(context, useVersionCodeAsVersionName, false, downSilentFilePath);
    }

    public AppUpdate(Context context, boolean useVersionCodeAsVersionName, boolean isDownloadSilent, String downSilentFilePath) {
        this(context, PackageUtils.getPackageName(context), !useVersionCodeAsVersionName ? PackageUtils.getVersionName(context) : String
                        .valueOf(PackageUtils.getVersionCode(context)),
                PackageUtils.getApplicationName(context));
        this.isDownloadSilent = isDownloadSilent;
        this.downSilentFilePath = downSilentFilePath;
    }


    /**
     * 自动下载更新检测。
     */
    public void update(final int type) {
        Runnable checkUpdateTask = new Runnable() {
            @Override
            public void run() {
                if (!checkNetwork())
                    return;
                String args = "type=" + type;
                String json = HttpUtils.sendGet(config.getUpdateServerUrl(mContext), args);
                updateInfo = UpdateInfo.parseJson(json);
                if (validateUpdateInfo(updateInfo) && updateInfo.getVersion() > getVersionCode(mContext, type) && !ignoreCurrentVersion(mContext, updateInfo)) {
                    isSilentUpdate = false;
                    if (isDisablePatchUpdate() && updateInfo.isHasPatch()) {
                        updateInfo.setUsePatch(false);
                    }

                    Message msg = new Message();
                    msg.what = DO_UPDATE_CODE;
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(checkUpdateTask).start();
    }

    /**
     * 静默下载更新检测。
     */
    public void silentUpdate(final int type) {
        Runnable checkUpdateTask = new Runnable() {
            @Override
            public void run() {
                if (!checkNetwork())
                    return;

                String args = "type=" + type;
                String json = HttpUtils.sendGet(config.getUpdateServerUrl(mContext), args);
                updateInfo = UpdateInfo.parseJson(json);
                if (validateUpdateInfo(updateInfo) && updateInfo.getVersion() > getVersionCode(mContext, type)) {

                    if (isDisablePatchUpdate() && updateInfo.isHasPatch()) {
                        updateInfo.setUsePatch(false);
                    }

                    isSilentUpdate = true;
                    Message msg = new Message();
                    // 提示数据成功,准备自动安装
                    msg.what = DO_SILENT_UPDATE_CODE;
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(checkUpdateTask).start();
    }

    /**
     * 手动更新检测。
     */
    public void manualUpdate(final int type) {
        Runnable checkUpdateTask = new Runnable() {
            @Override
            public void run() {
                if (!checkNetwork())
                    return;
                String args = "type=" + type;
                String json = HttpUtils.sendGet(config.getUpdateServerUrl(mContext), args);
                updateInfo = UpdateInfo.parseJson(json);
                if (validateUpdateInfo(updateInfo) && updateInfo.getVersion() > getVersionCode(mContext, type)) {

                    isSilentUpdate = false;
                    if (isDisablePatchUpdate() && updateInfo.isHasPatch()) {
                        updateInfo.setUsePatch(false);
                    }

                    Message msg = new Message();
                    msg.what = DO_UPDATE_CODE;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = NO_UPDATE_CODE;
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(checkUpdateTask).start();
    }

    /**
     * 强制升级安静走
     */
    public void forceSilentUpdate(final int type) {
        Runnable checkUpdateTask = new Runnable() {
            @Override
            public void run() {
                if (!checkNetwork()) {
                    Log.e("TTTT", "Network not ok");
                    return;
                }

                String args = "type=" + type;
                String json = HttpUtils.sendGet(config.getUpdateServerUrl(mContext), args);
                List<UpdateInfo> updateInfoList = UpdateInfo.parseJsonArray(json);

                if (updateInfoList == null)
                    return;

                if (updateInfoList.size() == 0)
                    return;

                long maxVersionCode = updateInfoList.get(0).getVersion();
                if (maxVersionCode > getVersionCode(mContext, type)) {
                    //能到这里说明需要升级或者安装！
                    for (int i = 0; i < updateInfoList.size(); i++) {
                        if (!(StringUtils.isEmpty(updateInfoList.get(i).getPackageName())) &&
                                !PackageUtils.isAppInstalled(mContext, updateInfoList.get(i).getPackageName())) {
                            updateInfo = updateInfoList.get(i);
                            break;
                        }
                    }
                } else {
                    //能到这里说明无需升级安装！
                    return;
                }

                if (validateUpdateInfo(updateInfo)) {
                    //能到这里说明服务器有需要安装的程序
                    if (isDisablePatchUpdate() && updateInfo.isHasPatch()) {
                        updateInfo.setUsePatch(false);
                    }

                    isSilentUpdate = true;
                    Message msg = new Message();
                    // 提示数据成功,准备自动安装
                    msg.what = DO_SILENT_UPDATE_CODE;
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(checkUpdateTask).start();
    }

    /**
     * 仅仅去服务器端检查更新而已，不做更新下载动作。
     *
     * @param type
     */
    public void checkUpdate(final int type) {
        Runnable checkUpdateTask = new Runnable() {
            @Override
            public void run() {
                int isUpdate = 1;
                if (!checkNetwork())
                    isUpdate = 1;
                String args = "type=" + type;
                String json = HttpUtils.sendGet(config.getUpdateServerUrl(mContext), args);
                updateInfo = UpdateInfo.parseJson(json);
                if (validateUpdateInfo(updateInfo)
                        && !ignoreCurrentVersion(mContext, updateInfo)) {
                    isUpdate = 0;
                } else {
                    isUpdate = 1;
                }

                Message msg = new Message();
                msg.what = CHECK_UPDATE_CODE;
                msg.arg1 = isUpdate;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(checkUpdateTask).start();
    }

    public long getVersionCode(Context context, int type) {
        int versionCode = 0;
        try {
            if (type == 0) {
                versionCode = context.getPackageManager().getPackageInfo("com.iflytek.homework", 0).versionCode;
            } else if (type == 1) {
                versionCode = context.getPackageManager().getPackageInfo("com.iflytek.studenthomework", 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 设置下载监听器。
     *
     * @param downloadListener
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * 设置更新检查监听器。
     *
     * @param checkUpdateListener
     */
    public void setCheckUpdateListener(CheckUpdateListener checkUpdateListener) {
        this.checkUpdateListener = checkUpdateListener;
    }

    /**
     * 更新操作完毕后进行后续UI操作的回调。
     *
     * @param listener
     */
    public void setUpdateUIListener(AfterUpdateActionListener listener) {
        this.updateUIListener = listener;
    }

    /**
     * 更新库的配置信息。
     *
     * @return
     */
    public UpdateConfig getUpdateConfig() {
        return config == null ? getDefaultConfig() : config;
    }

    /**
     * 更新库的配置信息。
     */
    public void setUpdateConfig(UpdateConfig config) {
        this.config = config;
    }

    /**
     * 设置更新信息提示Dialog。
     *
     * @param dialog
     */
    public void setUpdateDialog(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    public void setUpdateDialogNew(UpdateDialogNew dialogNew) {
        this.dialogNew = dialogNew;
    }

    private SlientDownloadListener mSlientDownloadListener;

    /**
     * 设置静默下载的监听回调
     */
    public void setSlientDownloadListener(SlientDownloadListener slientDownloadListener) {
        this.mSlientDownloadListener = slientDownloadListener;
    }


    public interface SlientDownloadListener {
        /**
         * 当开始下载时的回调
         */
        public void onSlientDownloadStarted(UpdateInfo updateInfo);

        /**
         * 当下载完毕后的回调
         */
        public void onSlientDownloadCompleted(UpdateInfo updateInfo);

    }

    /**
     * 要更新
     */
    private void doUpdate(final UpdateInfo updateInfo) {
        if (isDownloadSilent) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String md5 = PackageUtils.getFileMD5(new File(downSilentFilePath));
                    if (StringUtils.isEmpty(md5) || !md5.equalsIgnoreCase(updateInfo.getMd5())) {
                        if (mUpdateCheckBeforeDownloadListener != null) {
                            mUpdateCheckBeforeDownloadListener.setAddUpdateCallback(new UpdateCheckBeforeDownloadListener.AddUpdateCallback() {

                                @Override
                                public void onAddUpdateCallback(int code, String msg) {
                                    if (code == 1) {

                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (DownloadUtil.getInstance(mContext, downSilentFilePath).startDownload(updateInfo.getApkDownloadUrl())) {
                                                    if (mSlientDownloadListener != null)
                                                        mSlientDownloadListener.onSlientDownloadStarted(updateInfo);
                                                } else {
                                                    doUpateNormal(updateInfo);
                                                }

                                            }
                                        });

                                    }
                                }
                            });

                            mUpdateCheckBeforeDownloadListener.addUpdate();
                        } else {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (DownloadUtil.getInstance(mContext, downSilentFilePath).startDownload(updateInfo.getApkDownloadUrl())) {
                                        if (mSlientDownloadListener != null)
                                            mSlientDownloadListener.onSlientDownloadStarted(updateInfo);
                                    } else {
                                        doUpateNormal(updateInfo);
                                    }

                                }
                            });

                        }
                    } else {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (mSlientDownloadListener != null)
                                    mSlientDownloadListener.onSlientDownloadCompleted(updateInfo);
                            }
                        });

                    }

                }
            }).start();

        } else if (!TextUtils.isEmpty(downSilentFilePath)) {//静默下载完毕后通知
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String md5 = PackageUtils.getFileMD5(new File(downSilentFilePath));
                    if (!StringUtils.isEmpty(md5) && md5.equalsIgnoreCase(updateInfo.getMd5())) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (mSlientDownloadListener != null)
                                    mSlientDownloadListener.onSlientDownloadCompleted(updateInfo);
                            }
                        });

                    } else {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                doUpateNormal(updateInfo);
                            }
                        });
                    }

                }
            }).start();

        } else {
            doUpateNormal(updateInfo);
        }
    }

    private void doUpateNormal(UpdateInfo updateInfo) {

        // 通知发现新版本
        EventBus.getDefault().post(new UpdateEvent());

        if (this.dialogNew != null) {
            //给dialog设置updateInfo对象
            this.dialogNew.setUpdateInfo(updateInfo);
            // 设置按钮点击回调
            dialogNew.setUpdateDialogNewListener(this);
            if (mContext instanceof Activity) {
                if (!this.dialogNew.isShowing())
                    this.dialogNew.show();
            } else {
                final Handler handler = new Handler();
                this.dialogNew.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialogNew.show();
                            }
                        });
                    }
                }.start();
            }
        } else {
            if (this.dialog == null) {
                dialog = getDefaultUpdateDialog(mContext, updateInfo);
            }
            if (StringUtils.isEmpty(dialog.getMessage())) {
                dialog.setMessage(updateInfo.getInfo());
            }
            if (mContext instanceof Activity) {
                if (!this.dialog.isShowing())
                    this.dialog.show((Activity) mContext);
            } else {
                final Handler handler = new Handler();
                this.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.show();
                            }
                        });
                    }
                }.start();
            }
        }
    }

    /**
     * 静默更新。
     */
    private void doSilentUpdate() {
        if (checkApkExist(getApkFile(updateInfo), updateInfo.getMd5())) {
            install(getApkFile(updateInfo), isSilentUpdate);
        } else {
            download(true);
        }
    }


    private UpdateCheckBeforeDownloadListener mUpdateCheckBeforeDownloadListener;// 下载前的检查回调

    public void setUpdateCheckBeforeDownloadListener(UpdateCheckBeforeDownloadListener updateCheckBeforeDownloadListener) {
        this.mUpdateCheckBeforeDownloadListener = updateCheckBeforeDownloadListener;
    }

    /**
     * 启动下载
     *
     * @param isSilent
     */
    private void download(final boolean isSilent) {
        if (mUpdateCheckBeforeDownloadListener != null) {
            mUpdateCheckBeforeDownloadListener.setAddUpdateCallback(new UpdateCheckBeforeDownloadListener.AddUpdateCallback() {

                @Override
                public void onAddUpdateCallback(int code, String msg) {
                    if (code == 1) {
                        readDownload(isSilent);
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            mUpdateCheckBeforeDownloadListener.addUpdate();
        } else {
            readDownload(isSilent);
        }

    }

    private void readDownload(final boolean isSilent) {
        String fileUrl;
        if (updateInfo.isUsePatch() && updateInfo.isHasPatch()) {
            fileUrl = updateInfo.getPatchDownloadUrl();
        } else {
            fileUrl = updateInfo.getApkDownloadUrl();
        }
        int index = fileUrl.lastIndexOf(".");
        String apkName = StringUtils.stringToMD5(updateInfo.getApkDownloadUrl()) + fileUrl.substring(index);
        //url中文进行编码
        index = fileUrl.lastIndexOf("/");
        String fileName = fileUrl.substring(index + 1);
        try {
            fileUrl = fileUrl.substring(0, index + 1) + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadTask = new DownloadTask(fileUrl, config.getFileSavePath(), apkName + ".tmp", appName + getResString(R.string.task_title), null);
        notificationListener = new DownloadNotificationListener(mContext, downloadTask);
        DownloadTaskManager.getInstance(mContext).registerHandler(downloadTask, downloadHandler);
        DownloadTaskManager.getInstance(mContext).startDownload(downloadTask);
    }

    private boolean checkNetwork() {
        return !StringUtils.isEmpty(config.getUpdateServerUrl(mContext))
                && (NetworkUtils.isNetworkEnabled(mContext));
    }

    /**
     * 服务器检查更新
     *
     * @return
     */
    private String prepareParams() {

        String[] vnSection = versionName.split("\\.");
        String requestPackageName = packageName;
        String requestVersionName = versionName;

        if (vnSection.length > 4) {
            requestPackageName += "." + vnSection[4];
            requestVersionName = requestVersionName.substring(0, requestVersionName.lastIndexOf("."));
        }

        return "pro=" + requestPackageName + "&" + "ver=" + requestVersionName;
    }

    private boolean validateUpdateInfo(UpdateInfo updateInfo) {
        boolean ret = (updateInfo != null && !StringUtils.isEmpty(updateInfo.getApkDownloadUrl()) && updateInfo.getApkDownloadUrl().toLowerCase().endsWith(".apk"));

        if (ret) {
            if (StringUtils.isEmpty(updateInfo.getPatchDownloadUrl()) || !updateInfo.getPatchDownloadUrl().toLowerCase().endsWith(".patch")) {
                updateInfo.setUsePatch(false);
            }

            if (StringUtils.isEmpty(updateInfo.getInfo())) {
                updateInfo.setInfo(getResString(R.string.dialog_no_update_log));
            }
        }

        return ret;
    }

    private String getApkFile(UpdateInfo updateInfo) {
        String filePath = "";
        if (!StringUtils.isEmpty(updateInfo.getApkDownloadUrl())) {
            int index = updateInfo.getApkDownloadUrl().lastIndexOf(".");
            String apkName = StringUtils.stringToMD5(updateInfo.getApkDownloadUrl()) + updateInfo.getApkDownloadUrl().substring(index);
            filePath = config.getFileSavePath() + File.separator + apkName;
        }
        return filePath;
    }

    /**
     * 安装新版本安装包。
     *
     * @param filePath
     * @param isSilent
     */
    private void install(final String filePath, final boolean isSilent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_VIEW);
                //patch合并处理
                if (filePath.endsWith(".patch")) {

                    String fileNew = "";

                    String fileOld = PackageUtils.getSourceApkFile(mContext, packageName);
                    String filePatch = filePath;
                    fileNew = getApkFile(updateInfo);

                    int ret = PatchUtils.patch(fileOld, fileNew, filePatch);

                    if (downloadHandler != null) {
                        downloadHandler.sendEmptyMessage(DISMISS_DIALOG);
                    }

                    File patchFile = new File(filePath);
                    File apkFile = new File(fileNew);

                    boolean mergeSuccess = false;
                    if (ret == 0 && apkFile.exists()) {
                        String md5 = PackageUtils.getFileMD5(apkFile);
                        if (!StringUtils.isEmpty(md5) && md5.equalsIgnoreCase(updateInfo.getMd5())) {
                            mergeSuccess = true;
                        } else {
                            apkFile.delete();
                        }
                    }

                    if (mergeSuccess) {
                        if (!isSilent) {
                            i.setDataAndType(Uri.fromFile(new File(fileNew)), "application/vnd.android.package-archive");
                            mContext.startActivity(i);
                        } else {
                            ShellUtils.installSilent(mContext, fileNew);
                        }
                    } else {
                        //合并失败，下次采用非patch更新
                        disablePatchUpdate();
                    }
                } else {
                    if (downloadHandler != null) {
                        downloadHandler.sendEmptyMessage(DISMISS_DIALOG);
                    }
                    File apkFile = new File(filePath);
                    String md5 = PackageUtils.getFileMD5(apkFile);
                    if (StringUtils.isEmpty(md5) || !md5.equalsIgnoreCase(updateInfo.getMd5())) {
                        apkFile.delete();
                        return;
                    }
                    if (!isSilent) {
                        i.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    } else {
                        ShellUtils.installSilent(mContext, filePath);
                    }
                }

            }
        }).start();
    }

    /**
     * 判断指定文件的MD5是否与指定md5值相等
     */
    private boolean checkApkExist(String filePath, String md5) {
        boolean bool = false;
        File apkFile = new File(filePath);
        if (apkFile.exists()) {
            String fileMd5 = PackageUtils.getFileMD5(apkFile);
            if (!StringUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(md5))
                bool = true;
        }
        return bool;
    }

    /**
     * 设置忽略此次更新
     *
     * @param context
     */
    private void setIgnoreCurrentVersion(Context context) {
        if (this.updateInfo != null) {
            String keyName = "INGNORE_CURRENT_VERSION" + this.packageName;
            SharePerferencesUtils.putString(context, keyName, this.updateInfo.getVersionName());
        }
    }

    /**
     * 判断是否忽略此次更新
     *
     * @param context
     * @param updateInfo
     * @return
     */
    private boolean ignoreCurrentVersion(Context context, UpdateInfo updateInfo) {
        if (updateInfo != null) {
            String keyName = "INGNORE_CURRENT_VERSION" + this.packageName;
            String versionName = SharePerferencesUtils.getString(context, keyName);
            if (!StringUtils.isEmpty(versionName) && versionName.equals(updateInfo.getVersionName())) {
                return true;
            }
        }
        return false;
    }

    private void disablePatchUpdate() {
        String keyName = "DISABLE_PATCH_UPDATE" + this.packageName;
        SharePerferencesUtils.putBoolean(mContext, keyName, true);
    }

    private boolean isDisablePatchUpdate() {
        String keyName = "DISABLE_PATCH_UPDATE" + this.packageName;
        boolean ret = SharePerferencesUtils.getBoolean(this.mContext, keyName, false);
        SharePerferencesUtils.remove(this.mContext, keyName);
        return ret;
    }

    private String getResString(int resId) {
        return mContext.getResources().getString(resId);
    }
}
