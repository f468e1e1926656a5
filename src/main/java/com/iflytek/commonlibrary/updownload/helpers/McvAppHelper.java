/*
 * Starts the recorder, the two courseware players or the video player shell from one context, and
 * can download and install a player package behind a progress dialog. Each public start method
 * passes an action code to a matching httpNewVersion overload, which forwards it unchanged to the
 * handleAction overload with the same extra arguments. That handleAction then builds the Intent
 * for the code. The overloads differ only in the extras they add: isRecommend, lessonDynamicId, or
 * lessonDynamicId plus mcv_name. The download path shares isCancel between the dialog's cancel
 * button on the UI thread and a worker thread that polls it through the download callback.
 */
package com.iflytek.commonlibrary.updownload.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.DownLoadUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.mcv.app.BasePlayerActivity;
import com.iflytek.mcv.app.McvPlayerActivity;
import com.iflytek.mcv.app.McvRecorderActivity;
import com.iflytek.videoplayer.view.VieoPlayerShell;

import java.util.ArrayList;

public class McvAppHelper {

    /**
     * Used both to build Intents and to start them; the download progress callback also casts it
     * to Activity, so that path needs an Activity.
     */
    private Context mContext;

    /**
     * 录音
     */
    private static final int RECORD = 1;
    /**
     * 课件播放（McvPlayerActivity）
     */
    private static final int PLAYER = 2;
    /**
     * 课件播放（BasePlayerActivity）
     */
    private static final int BASEPLAYER = 3;

    /**
     * 视频播放
     */
    private static final int VIDEOPLAYER = 4;

    private static final String mcvVUrl =
            "http://files.example/aliba/app/VideoPlayerVersion.xml";
    private static final String mcvUrl =
            "http://files.example/aliba/app/VideoPlayer.apk";
    private static final String PACKNAME = "com.iflytek.videoplayer";
    /**
     * Set by the cancel button, reset by the download thread, and read by DownLoadUtils through
     * isCannel.
     */
    private boolean isCancel = false;

    public McvAppHelper(Context context) {
        mContext = context;
    }

    /**
     * 做空的判断策略，直接执行
     */
    private void httpNewVersion(final int action,
                                final ArrayList<String> picpaths, final String recordpath,
                                final Boolean isLocal, final String path, final String lessid, final String filename) {

        handleAction(action, picpaths, recordpath, isLocal, path, lessid, filename);
    }

    private void httpNewVersion(final int action,
                                final ArrayList<String> picpaths,
                                final String recordpath,
                                final Boolean isLocal,
                                final String path,
                                final String lessid,
                                final String filename,
                                final boolean isRecommend) {
        handleAction(action, picpaths, recordpath, isLocal, path, lessid, filename, isRecommend);
    }

    private void httpNewVersion(final int action,
                                final ArrayList<String> picpaths, final String recordpath,
                                final Boolean isLocal, final String path, final String lessid,
                                final String filename, final String lessonDynamicId) {

        handleAction(action, picpaths, recordpath, isLocal, path, lessid, filename, lessonDynamicId);
    }

    private void httpNewVersion(final int action,
                                final ArrayList<String> picpaths,
                                final String recordpath,
                                final Boolean isLocal,
                                final String path, final String lessid,
                                final String filename,
                                final String lessonDynamicId,
                                final String mcvName) {
        handleAction(action, picpaths, recordpath, isLocal, path, lessid, filename, lessonDynamicId, mcvName);
    }

    private void handleAction(int action, ArrayList<String> picpaths, String recordpath,
                              Boolean isLocal, String path,
                              String lessid,
                              String filename) {
        // Any code other than RECORD, BASEPLAYER and PLAYER reaches the final branch, so
        // VIDEOPLAYER and any unknown value both open VieoPlayerShell.
        if (action == RECORD) {
            startRecorderActivity(picpaths, recordpath);
        } else {
            if (action == BASEPLAYER) {
                // Needs a current user; the id is sent under the key uesid.
                String useid = GlobalVariables.getCurrentUserInfo().getUserId();
                Intent intent = new Intent();
                intent.setClass(mContext, BasePlayerActivity.class);
                intent.putExtra("lessid", lessid);
                intent.putExtra("uesid", useid);
                intent.putExtra("load_file_name", path);
                intent.putExtra("base_url", mContext.getString(R.string.base_url));
                // isLocal is unboxed here, so a null value throws NullPointerException. Remote
                // files also get McvUtils.getAirPath() as load_file_path, while local files get no
                // load_file_path extra.
                if (!isLocal) {
                    intent.putExtra("load_file_path", McvUtils.getAirPath());
                }
                mContext.startActivity(intent);
            } else if (action == PLAYER) {
                String useid = GlobalVariables.getCurrentUserInfo().getUserId();
                Intent intent = new Intent();
                intent.setClass(mContext, McvPlayerActivity.class);
                intent.putExtra("lessid", lessid);
                intent.putExtra("uesid", useid);
                intent.putExtra("load_file_name", path);
                intent.putExtra("base_url", mContext.getString(R.string.base_url));
                if (!isLocal) {
                    intent.putExtra("load_file_path", McvUtils.getAirPath());
                }
                mContext.startActivity(intent);
            } else {
                // Passes 0 and an empty string where the lessonDynamicId overloads pass that id.
                // The final flag is true when the user type is "0", and a null user type throws
                // here because equals is called on it.
                VieoPlayerShell.start(mContext, filename, 0,
                        lessid, GlobalVariables.getCurrentUserInfo().getUserId(), "", GlobalVariables.getCurrentUserInfo().getmUserType().equals("0"));
            }
        }
    }

    /**
     * Same dispatch as the seven-argument version, except that only the McvPlayerActivity branch
     * carries isRecommend; BasePlayerActivity and the video shell never see it.
     */
    private void handleAction(int action, ArrayList<String> picpaths, String recordpath,
                              Boolean isLocal, String path,
                              String lessid,
                              String filename,
                              boolean isRecommend) {
        if (action == RECORD) {
            startRecorderActivity(picpaths, recordpath);
        } else {
            if (action == BASEPLAYER) {
                String useid = GlobalVariables.getCurrentUserInfo().getUserId();
                Intent intent = new Intent();
                intent.setClass(mContext, BasePlayerActivity.class);
                intent.putExtra("lessid", lessid);
                intent.putExtra("uesid", useid);
                intent.putExtra("load_file_name", path);
                intent.putExtra("base_url", mContext.getString(R.string.base_url));
                if (!isLocal) {
                    intent.putExtra("load_file_path", McvUtils.getAirPath());
                }
                mContext.startActivity(intent);
            } else if (action == PLAYER) {
                String useid = GlobalVariables.getCurrentUserInfo().getUserId();
                Intent intent = new Intent();
                intent.setClass(mContext, McvPlayerActivity.class);
                intent.putExtra("isRecommend", isRecommend);
                intent.putExtra("lessid", lessid);
                intent.putExtra("uesid", useid);
                intent.putExtra("load_file_name", path);
                intent.putExtra("base_url", mContext.getString(R.string.base_url));
                if (!isLocal) {
                    intent.putExtra("load_file_path", McvUtils.getAirPath());
                }
                mContext.startActivity(intent);
            } else {
                VieoPlayerShell.start(mContext, filename, 0,
                        lessid, GlobalVariables.getCurrentUserInfo().getUserId(), "",
                        GlobalVariables.getCurrentUserInfo().getmUserType().equals("0"));
            }
        }
    }

    /**
     * Adds lessonDynamicId to both player Intents and passes it to VieoPlayerShell in place of the
     * empty string. The user-type check is written as "0".equals, so a null type yields false
     * instead of throwing.
     */
    private void handleAction(int action, ArrayList<String> picpaths, String recordpath,
                              Boolean isLocal, String path,
                              String lessid,
                              String filename, String lessonDynamicId) {
        if (action == RECORD) {
            startRecorderActivity(picpaths, recordpath);
        } else {
            if (action == BASEPLAYER) {
                String useid = GlobalVariables.getCurrentUserInfo().getUserId();
                Intent intent = new Intent();
                intent.setClass(mContext, BasePlayerActivity.class);
                intent.putExtra("lessid", lessid);
                intent.putExtra("uesid", useid);
                intent.putExtra("load_file_name", path);
                intent.putExtra("lessonDynamicId", lessonDynamicId);
                intent.putExtra("base_url", mContext.getString(R.string.base_url));
                if (!isLocal) {
                    intent.putExtra("load_file_path", McvUtils.getAirPath());
                }
                mContext.startActivity(intent);
            } else if (action == PLAYER) {
                String useid = GlobalVariables.getCurrentUserInfo().getUserId();
                Intent intent = new Intent();
                intent.setClass(mContext, McvPlayerActivity.class);
                intent.putExtra("lessid", lessid);
                intent.putExtra("uesid", useid);
                intent.putExtra("load_file_name", path);
                intent.putExtra("lessonDynamicId", lessonDynamicId);
                intent.putExtra("base_url", mContext.getString(R.string.base_url));
                if (!isLocal) {
                    intent.putExtra("load_file_path", McvUtils.getAirPath());
                }
                mContext.startActivity(intent);
            } else {
                VieoPlayerShell.start(mContext, filename, 0,
                        lessid, GlobalVariables.getCurrentUserInfo().getUserId(), lessonDynamicId,
                        "0".equals(GlobalVariables.getCurrentUserInfo().getmUserType()));
            }
        }
    }

    /**
     * Like the lessonDynamicId version, with mcvName added as mcv_name to both courseware player
     * Intents; the video shell branch does not receive mcvName.
     */
    private void handleAction(int action, ArrayList<String> picpaths, String recordpath,
                              Boolean isLocal, String path, String lessid, String filename,
                              String lessonDynamicId, String mcvName) {
        if (action == RECORD) {
            startRecorderActivity(picpaths, recordpath);
        } else {
            if (action == BASEPLAYER) {
                String useid = GlobalVariables.getCurrentUserInfo().getUserId();
                Intent intent = new Intent();
                intent.setClass(mContext, BasePlayerActivity.class);
                intent.putExtra("lessid", lessid);
                intent.putExtra("uesid", useid);
                intent.putExtra("load_file_name", path);
                intent.putExtra("lessonDynamicId", lessonDynamicId);
                intent.putExtra("base_url", mContext.getString(R.string.base_url));
                intent.putExtra("mcv_name", mcvName);
                if (!isLocal) {
                    intent.putExtra("load_file_path", McvUtils.getAirPath());
                }
                mContext.startActivity(intent);
            } else if (action == PLAYER) {
                String useid = GlobalVariables.getCurrentUserInfo().getUserId();
                Intent intent = new Intent();
                intent.setClass(mContext, McvPlayerActivity.class);
                intent.putExtra("lessid", lessid);
                intent.putExtra("uesid", useid);
                intent.putExtra("load_file_name", path);
                intent.putExtra("lessonDynamicId", lessonDynamicId);
                intent.putExtra("base_url", mContext.getString(R.string.base_url));
                intent.putExtra("mcv_name", mcvName);
                if (!isLocal) {
                    intent.putExtra("load_file_path", McvUtils.getAirPath());
                }
                mContext.startActivity(intent);
            } else {
                VieoPlayerShell.start(mContext, filename, 0,
                        lessid, GlobalVariables.getCurrentUserInfo().getUserId(), lessonDynamicId,
                        "0".equals(GlobalVariables.getCurrentUserInfo().getmUserType()));
            }
        }
    }

    /**
     * Shows a cancellable horizontal progress dialog, downloads the package on a worker thread,
     * and on success opens the system installer for the saved file.
     */
    private void downloadMcv(Context context) {
        // The file name is fixed, so each download writes to the same path as the previous one.
        final String savepath = GlobalVariables.getTempPath() + "mcv.apk";

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling only dismisses the dialog and sets the flag; the download stops when
        // DownLoadUtils next polls isCannel, and a false result skips the install.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                        isCancel = true;
                        ToastUtil.showShort(mContext, "下载已取消");
                    }
                });
        // Progress values are percentages, computed in download's onProgress.
        progressDialog.setMax(100);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each download runs on a new thread, so this Looper.prepare call never repeats on
                // the same thread, which would throw.
                Looper.prepare();
                // Cleared here so that a cancel from an earlier download does not stop this one.
                isCancel = false;
                boolean result = download(savepath, progressDialog);
                if (result) {
                    // Only a true result dismisses the dialog and starts the install.
                    progressDialog.dismiss();
                    // 安装 apk
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + savepath), "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                }
            }
        }).start();
    }

    /**
     * Blocks until DownLoadUtils.downLoad returns and passes its result back; progress and
     * cancellation flow through the callback below.
     */
    private boolean download(final String savepath, final ProgressDialog progressDialog) {
        final boolean result = DownLoadUtils.downLoad(mContext, mcvUrl, savepath, new DownLoadUtils.IHttpDownload() {
            // Progress is reported off the UI thread, so the dialog update is posted to the UI
            // thread; the cast needs mContext to be an Activity.
            @Override
            public void onProgress(final long offset, final long length) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Percent done: offset 512 of length 2048 gives 512*100/2048 = 25.
                        // Multiplying before dividing keeps integer precision, and a length of 0
                        // throws ArithmeticException.
                        long i = offset * 100 / length;
                        progressDialog.setProgress((int) i);
                    }
                });
            }

            // Completion is handled through downLoad's return value instead.
            @Override
            public void onFinish(int error) {
            }

            @Override
            public boolean isCannel() {
                return isCancel;
            }
        });
        return result;
    }

    /**
     * Opens McvRecorderActivity with recordpath as load_file_path. The picpath list is added only
     * when it has at least one entry, and clsname carries the class name of mContext.
     */
    private void startRecorderActivity(ArrayList<String> picpaths, String recordpath) {
        Intent intent = new Intent();
        intent.setClass(mContext, McvRecorderActivity.class);
        intent.putExtra("load_file_path", recordpath);
        intent.putExtra("base_url", mContext.getString(R.string.base_url));
        if (picpaths != null && picpaths.size() > 0) {
            intent.putExtra("picpath", picpaths);
        }
        intent.putExtra("clsname", mContext.getClass().getName());
        mContext.startActivity(intent);
    }

    public void startCoursewareRecorderActivity(final ArrayList<String> picpaths, final String recordpath) {
        // Passes false for isLocal, which the RECORD branch never reads.
        httpNewVersion(RECORD, picpaths, recordpath, false, null, null, null);
    }

    /**
     * On confirm this starts downloadMcv with the helper's context; cancel does nothing.
     */
    private void showConfirmDialog(String text) {
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                downloadMcv(mContext);
            }

            @Override
            public void onCancelClick() {
            }
        });

        Dialog confirmDialog = dialog.createDialog(text);
        confirmDialog.show();
    }

    // 课件交互教室
    public void startCoursewareBasePlayerActivity(final Boolean isLocal, final String path,
                                                  final String lessid) {
        // Passes null for filename, which only the video branch reads.
        httpNewVersion(BASEPLAYER, null, null, isLocal, path, lessid, null);
    }

    public void startCoursewareBasePlayerActivity(final Boolean isLocal, final String path,
                                                  final String lessid, final String mcvName) {
        // Passes null for lessonDynamicId, so the player gets a null lessonDynamicId extra
        // alongside mcv_name.
        httpNewVersion(BASEPLAYER, null, null, isLocal, path, lessid, null, null, mcvName);
    }


    // 视频播放器
    public void startPlayVideoActivity(final String filename) {
        // No lessid is given, so VieoPlayerShell receives null for it.
        httpNewVersion(VIDEOPLAYER, null, null, false, null, null, filename);
    }

    public void startPlayVideoActivity(final String filename, final String lessid) {
        httpNewVersion(VIDEOPLAYER, null, null, false, null, lessid, filename);
    }

    public void startPlayVideoActivity(final String filename, final String lessid, final String lessonDynamicId) {
        httpNewVersion(VIDEOPLAYER, null, null, false, null, lessid, filename, lessonDynamicId);
    }

    public void startPlayVideoActivity(final String filename, final String lessid, final String lessonDynamicId, final String mcvName) {
        // mcvName reaches handleAction, but the video shell branch does not use it.
        httpNewVersion(VIDEOPLAYER, null, null, false, null, lessid, filename, lessonDynamicId, mcvName);
    }

    // 课件播放器
    public void startCoursewarePlayerActivity(final Boolean isLocal, final String path,
                                              final String lessid) {
        // Without lessonDynamicId or mcvName, the player Intent carries only lessid, uesid,
        // load_file_name, base_url and, for remote files, load_file_path.
        httpNewVersion(PLAYER, null, null, isLocal, path, lessid, null);
    }


    public void startCoursewarePlayerActivity(final Boolean isLocal, final String path,
                                              final String lessid, boolean isRecommend) {
        httpNewVersion(PLAYER, null, null, isLocal, path, lessid, null, isRecommend);
    }

    // 课件播放器
    public void startCoursewarePlayerActivity(final Boolean isLocal, final String path,
                                              final String lessid, final String lessonDynamicId) {
        httpNewVersion(PLAYER, null, null, isLocal, path, lessid, null, lessonDynamicId);
    }

    public void startCoursewarePlayerActivity(final Boolean isLocal, final String path,
                                              final String lessid, final String lessonDynamicId, final String mcvName) {
        // Routes to the nine-argument handleAction, which adds both lessonDynamicId and mcv_name
        // to the McvPlayerActivity Intent.
        httpNewVersion(PLAYER, null, null, isLocal, path, lessid, null, lessonDynamicId, mcvName);
    }
}
