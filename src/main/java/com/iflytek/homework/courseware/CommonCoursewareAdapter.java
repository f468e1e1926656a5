/*
 * Backs an expandable list of shared courseware entries in which each group row shows a file's
 * title, size, date, type icon and whether a local copy exists, and its single child row offers
 * download, edit and delete actions. Tapping a row opens the stored local copy found through
 * CourseWareDAO, or else starts a download. The download runs on a worker thread with a
 * cancellable progress dialog and writes into the document download folder. The file is then
 * unpacked and recorded in the DAO, and a delayed handler message opens it on the main thread.
 * Deletion asks for confirmation, calls the server, then removes the row locally.
 */
package com.iflytek.homework.courseware;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;
import com.iflytek.commonlibrary.updownload.DownLoadUtils;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.ZipUtilsByApacheApi;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.dao.CourseWareDAO;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.CoursewareInfo;
import com.iflytek.homework.model.EventCommonCourseware;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.NetUtil;
import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.mcv.utility.ImportedFileManager;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.wps.CoursewareBoardActivity;
import com.iflytek.wps.util.OpenOfficeFileManager;
import com.iflytek.wps.util.WpsUtils;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipException;

import org.json.JSONObject;

/**
 * 常用课件
 */

public class CommonCoursewareAdapter extends BaseExpandableListAdapter {
    /**
     * setData assigns the caller's list rather than a copy, so removals made after a delete also
     * change that list.
     */
    private List<CoursewareInfo> mList = new ArrayList<>();
    private Context mContext = null;
    private CommonCoursewareFragment mInterface = null;

    /**
     * Used only by the import paths (showProcessDialog and handler messages 0 to 2). Each download
     * creates its own separate progress dialog.
     */
    public ProgressDialog mProgressDialog;
    /**
     * The cancel flag is shared by all downloads. It is reset at the start of each download, set
     * by that download's cancel button, and polled by the downloader through isCannel.
     */
    public AtomicBoolean mbCancelDownload = new AtomicBoolean(false);
    /**
     * Only ever read as the "isclickh5" extra and never changed from false in this class.
     */
    private boolean mIsClickH5 = false;
    private boolean isSuccess = false;
    private Boolean isPigeonhole;
    private Thread mThread;

    /**
     * The context is cast to Activity for runOnUiThread during download progress, so it must be an
     * Activity whenever a download runs.
     */
    public CommonCoursewareAdapter(Context context,CommonCoursewareFragment commonCoursewareFragment, boolean isPigeonhole){
        mInterface = commonCoursewareFragment;
        mContext = context;
        this.isPigeonhole = isPigeonhole;
    }

    public void setData(List<CoursewareInfo> lst) {
        mList = lst;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public CoursewareInfo getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return "Menu";
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ActivityCenter.getView(mContext, R.layout.courseware_group);
        }

        final ImageView ico_type = (ImageView) ViewHolder.get(convertView, R.id.ico_type);
        ImageView ico_state = (ImageView) ViewHolder.get(convertView, R.id.ico_state);

        TextView courseware_tv = (TextView) ViewHolder.get(convertView, R.id.courseware_tv);
        ImageView arrow_img = (ImageView) ViewHolder.get(convertView, R.id.arrow_img);
        TextView data_tv = (TextView) ViewHolder.get(convertView, R.id.data_tv);
        TextView size_tv = (TextView) ViewHolder.get(convertView, R.id.size_tv);
        TextView name_tv = (TextView) ViewHolder.get(convertView, R.id.name_tv);

        LinearLayout courseware_info = (LinearLayout) ViewHolder.get(convertView, R.id.courseware_info);

        // The DAO is checked inside the click listener rather than once at bind time. A download
        // that finishes after the row was bound is therefore opened rather than downloaded again.
        final CourseWareDAO dao = new CourseWareDAO(null);

        courseware_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoursewareInfo info = dao.find(mList.get(groupPosition).getId());
                if (info != null) {
                    openFile(info);
                } else {
                    download(groupPosition);
                }
            }
        });

        arrow_img.setOnClickListener(new View.OnClickListener() {
            // Expanding and collapsing is not done here. The group position and the expanded state
            // captured at bind time are posted on the "courseware_expandlist" tag for a subscriber
            // to act on.
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventCommonCourseware(groupPosition, isExpanded) ,"courseware_expandlist");
            }
        });

        // The state icon shows whenever the DAO holds a record for this id, which downLoadSuccess
        // inserts after a completed download.
        if (dao.find(mList.get(groupPosition).getId()) != null) {
            ico_state.setVisibility(View.VISIBLE);
        } else {
            ico_state.setVisibility(View.GONE);
        }
        courseware_tv.setText(mList.get(groupPosition).getTitle());
        size_tv.setText("" + mList.get(groupPosition).getDocSize());
        name_tv.setText("" + mList.get(groupPosition).getCreator());
        name_tv.setVisibility(View.GONE);
        // getDate must hold a numeric string of epoch milliseconds. Long.valueOf throws
        // NumberFormatException for anything else, and that exception escapes getGroupView.
        data_tv.setText("" + CommonUtilsEx.getStringDate(Long.valueOf(mList.get(groupPosition).getDate()), "yyyy-MM-dd HH:mm"));


        // Matching is by substring and the first match wins, so "docx" shows the doc icon and
        // "xlsx" the spreadsheet icon. Any type matching nothing falls back to the generic file
        // icon.
        String docType = mList.get(groupPosition).getDocType();
        if (StringUtils.isContains(docType, "doc")) {
            ico_type.setImageResource(R.drawable.world_ico);
        } else if (StringUtils.isContains(docType, "ppt")) {
            ico_type.setImageResource(R.drawable.ppt_ico);
        } else if (StringUtils.isContains(docType, "xls")) {
            ico_type.setImageResource(R.drawable.excel_ico);
        } else if (StringUtils.isContains(docType, "mp3")) {
            ico_type.setImageResource(R.drawable.mp3_ico);
        } else if (StringUtils.isContains(docType, "mp4")) {
            ico_type.setImageResource(R.drawable.mp4_ico);
        } else if (StringUtils.isContains(docType, "pdf")) {
            ico_type.setImageResource(R.drawable.pdf);
        } else if (StringUtils.isContains(docType, "png") || StringUtils.isContains(docType, "jpeg") || StringUtils.isContains(docType, "jpg") || StringUtils.isContains(docType, "bmp") || StringUtils.isContains(docType, "gif")) {
            ico_type.setImageResource(R.drawable.jpeg_ico);
        } else if (StringUtils.isContains(docType, "zip") || StringUtils.isContains(docType, "rar")) {
            ico_type.setImageResource(R.drawable.zip_ico);
        } else {
            ico_type.setImageResource(R.drawable.file_ico);
        }

        return convertView;
    }

    private void openFile(CoursewareInfo info) {

        // Nothing opens unless WpsUtils.showAuthorityTips returns true. Local type 0 is a
        // converted image set and 1 is an h5 package, both shown on the board. Type 2 is the
        // original upload. Any other value is ignored.
        if (WpsUtils.showAuthorityTips(mContext)) {
            switch (info.getLocalType()) {
                case 0:
                case 1:
                    // converted image or h5 package
                    startWhiteBoardActivity(info);
                    break;
                case 2:
                    // original file
                    itemClick(info);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ActivityCenter.getView(mContext, R.layout.courseware_child);
        }

        LinearLayout download_lly = (LinearLayout) ViewHolder.get(convertView, R.id.download_lly);
        LinearLayout edit_lly = (LinearLayout) ViewHolder.get(convertView, R.id.edit_lly);
        final LinearLayout delete_lly = (LinearLayout) ViewHolder.get(convertView, R.id.delete_lly);
        download_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download(groupPosition);
            }
        });

        // The edit entry is hidden on every bind, so its listener cannot be reached from the UI.
        edit_lly.setVisibility(View.GONE);
        edit_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit(groupPosition);
            }
        });
        delete_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(groupPosition);
            }
        });
        return convertView;
    }

    /**
     * Returns true only when the package manager knows the package named below.
     * NameNotFoundException is logged and leaves the result false.
     */
    private boolean isInstallMircoClass() {

        boolean isinstall = false;
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo("com.oosic.apps.iemaker", 0);
            if (pinfo != null) {
                isinstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isinstall;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void delete(final int groupPosition) {
        XrxDialogUtil.createChooseDialog(mContext, "此操作将彻底从网盘上删除该课件,是否确认删除?", "取消", "确定", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                request(groupPosition, dialogInterface);
            }
        }).show();
    }

    /**
     * The request sends the document id and the current user's id. On a reply code of 1 the row at
     * the position captured when the dialog opened is removed and the dialog is closed. Any other
     * code leaves the dialog open and shows a failure toast.
     */
    private void request(final int groupPosition, final DialogInterface dialogInterface) {
        RequestParams params = new RequestParams();
        params.put("docids", mList.get(groupPosition).getId());
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.deleteCourseware(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Callbacks can arrive after the hosting activity is gone, so both paths stop
                // early instead of touching a destroyed activity's UI.
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                    return;
                }
                if (CommonJsonParse.getRequestCode(result) != 1) {
                    ToastUtil.showShort(mContext, "删除失败，请重试！");
                } else {
                    mList.remove(groupPosition);
                    notifyDataSetChanged();
                    dialogInterface.dismiss();
                }
            }

            @Override
            public void fail(String result) {
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                    return;
                }
                ToastUtil.showShort(mContext, "删除失败，请重试！");
            }
        });
    }


    private void edit(int groupPosition) {
    }

    /**
     * Decides between downloading the original file and a converted package, and may first warn
     * about mobile data. Convert status 3 with a type other than ppt, png, jpeg or jpg selects the
     * converted package. Every other case downloads the original.
     */
    private void download(final int groupPosition) {
        final String docType = mList.get(groupPosition).getDocType();
        double fileSize = 0;
        try {
            String tmp = mList.get(groupPosition).getDocSize();
            // The size string's last character is dropped before parsing. For example "12.5M"
            // parses as 12.5, which is above 5. A string of one character or less, or one that
            // does not parse, leaves fileSize at 0 and downloads directly.
            if (tmp != null && tmp.length() > 1) {
                fileSize = Double.parseDouble(tmp.substring(0, tmp.length() - 1));
            }
        } catch (Exception e) {

        }
        // files up to 5 (in the size unit) or on wifi are downloaded directly
        if ((fileSize <= 5) || (NetUtil.getNetworkState(mContext) == 1)) {

            if (StringUtils.isContains(docType, "ppt") || StringUtils.isContains(docType, "png") || StringUtils.isContains(docType, "jpeg") || StringUtils.isContains(docType, "jpg")) {
                downLoad(groupPosition, true);
            } else {
                if (mList.get(groupPosition).getConvertStatus() != 3) {
                    downLoad(groupPosition, true);
                } else {
                    downLoad(groupPosition, false);
                }
            }
        } else {
            // The warning dialog shows the raw size string. Its confirm branch repeats the choice
            // but tests only "ppt" before looking at the convert status.
            XrxDialogUtil.createChooseDialog(mContext, "该文件的大小为" + mList.get(groupPosition).getDocSize() + "，建议切换至wifi环境后下载哦，确定要下载嘛？ ", "取消", "仍要下载    ", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (StringUtils.isContains(docType, "ppt")) {
                        downLoad(groupPosition, true);
                    } else {
                        if (mList.get(groupPosition).getConvertStatus() != 3) {
                            downLoad(groupPosition, true);
                        } else {
                            downLoad(groupPosition, false);
                        }
                    }
                }
            }).show();
        }
    }

    /**
     * isOriginal true always fetches the uploaded original. Otherwise a convert status of 3 picks
     * the image set (ish5 equal to 0, local type 0) or the h5 package (local type 1), both saved
     * with a "zip" extension.
     */
    private void downLoad(final int groupPosition, boolean isOriginal) {

        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Reset before the thread starts so that a cancel from an earlier download does not abort
        // this one.
        mbCancelDownload.set(false);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgress(0);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                mbCancelDownload.set(true);
                ToastUtil.showShort(mContext, "下载已取消");
            }
        });
        progressDialog.setMax(100);
        progressDialog.show();
        final String finalPath;
        final int finalLocalType;
        // Converted packages keep the "zip" extension. Originals take their docType, and download
        // and downLoadSuccess both build the same path from title and this extension.
        String type_ = "zip";
        if (mList.get(groupPosition).getConvertStatus() == 3 && !isOriginal) {
            //已转换成功的ppt页面
            if (mList.get(groupPosition).getIsh5() == 0) {
                finalLocalType = 0;
                finalPath = mList.get(groupPosition).getDownloadurlimg();
            } else {
                finalLocalType = 1;
                finalPath = mList.get(groupPosition).getDownloadurlh5();
            }
        } else {
            //老师上传的原始课件
            finalLocalType = 2;
            type_ = mList.get(groupPosition).getDocType();
            finalPath = mList.get(groupPosition).getDownloadurl();
        }

        final String finalType1 = type_;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepares a Looper on the worker thread. loop() is never called on it.
                Looper.prepare();
                // isSuccess is an instance field, so concurrent downloads share it. Results are
                // read right after this assignment.
                isSuccess = download(finalPath, mList.get(groupPosition).getTitle(), progressDialog, finalType1);
                if (isSuccess) {
                    progressDialog.dismiss();
                    downLoadSuccess(mList.get(groupPosition), mList.get(groupPosition).getTitle(), finalType1, finalLocalType);
                } else if (!isCancelDownload()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtil.showShort(mContext, "下载失败，请重试！");
                        }
                    });
                }
            }
        });
        mThread.start();
    }

    /**
     * 下载成功的动作
     *
     * @param coursewareInfo
     */
    private void downLoadSuccess(CoursewareInfo coursewareInfo, String title, String type, int localtype) {
        mThread.interrupt();
        unzipNetCourseware(coursewareInfo, GlobalVariables.getDOCDownLoadPath() + title + "." + type);
        coursewareInfo.setLocalPath(GlobalVariables.getDOCDownLoadPath() + title + "." + type);
        // The local type chosen in downLoad is stored so openFile can later pick the board viewer
        // (0 or 1) or the per-type opener (2).
        coursewareInfo.setLocalType(localtype);
        CourseWareDAO dao = new CourseWareDAO(null);
        dao.insert(coursewareInfo);
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = coursewareInfo;
        mHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * 解压网络课件
     *
     * @param info
     */
    private void unzipNetCourseware(CoursewareInfo info, String docpath) {
        String recorderPath = Utils.RECORD_FOLDER;
        String mcvName = Utils.getFileTitleByName(info.getTitle(), recorderPath, null);
        String htmlPath = Utils.DOWNLOAD_IMPORT_FILE_FOLDER + "html.zip";
        File mcvNameFile = new File(recorderPath + mcvName);
        File htmlFile = new File(htmlPath);
        if (!mcvNameFile.exists()) {
            mcvNameFile.mkdirs();
        }
        Utils.decompressVideoFile(GlobalVariables.getDOCDownLoadPath(), docpath, recorderPath + mcvName);
        if (htmlFile.exists()) {
            String animPath = recorderPath + mcvName + "/html";
            File animFile = new File(animPath);
            if (!animFile.exists()) {
                animFile.mkdirs();
            }
            try {
                ZipUtilsByApacheApi.readByApacheZipFile(htmlPath, animPath);
                ImportedFileInfo fileInfo = new ImportedFileInfo(docpath, 0, 0, new Date().getTime(), 5, docpath, docpath, "");
                ImportedFileManager.makeFodderIndexFile(mContext, animPath, fileInfo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with no explicit Looper, so it is bound to the thread that constructs the adapter.
     * Message 3, which carries a CoursewareInfo, opens the file and refreshes the rows. Messages 0
     * to 2 are import outcomes that close mProgressDialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onImportFinish((ImportedFileInfo) msg.obj);
                    break;
                case 1:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    ToastUtil.showShort(mContext, "文件导入失败,请重试");
                    break;
                case 2:
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    ToastUtil.showShort(mContext, "导入的素材文件不正确");
                    break;
                case 3:
                    CoursewareInfo info = (CoursewareInfo) msg.obj;
                    openFile(info);
                    notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns false without downloading when the target resolves outside the download folder.
     * Otherwise it returns DownLoadUtils.downLoad's result, with progress marshalled to the UI
     * thread and cancellation polled through isCannel.
     */
    private boolean download(String path, String title, final ProgressDialog progressDialog, String type) {
        DownLoadUtils.IHttpDownload l = new DownLoadUtils.IHttpDownload() {
            @Override
            public void onProgress(final long offset, final long length) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is a percentage that matches the dialog's max of 100. For
                        // example offset 30 of length 120 gives 30*100/120 = 25.
                        long p = offset * 100 / length;
                        progressDialog.setProgress((int) p);
                    }
                });
            }

            @Override
            public boolean isCannel() {
                return isCancelDownload();
            }

            @Override
            public void onFinish(int error) {
            }
        };
        String folder = GlobalVariables.getDOCDownLoadPath();
        String target = folder + title + "." + type;
        // The title comes from the server and is joined straight into the path. A title such as
        // "../x" resolves outside the folder and is refused here.
        if (!isInsideFolder(folder, target)) {
            return false;
        }
        return DownLoadUtils.downLoad(mContext, path, target, l);
    }

    /**
     * Both paths are canonicalised before comparing. The separator is appended so that a sibling
     * folder like "/docs2/a" does not match the base "/docs". An IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isCancelDownload() {
        return mbCancelDownload.get();
    }

    private boolean getNetWorkStatu() {

        if (!GlobalVariables.getNetWorkStatu()) {
            ToastUtil.showShort(mContext, "当前处于离线状态，请联网重试");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 弹出进度条
     *
     * @param title
     */
    public void showProcessDialog(String title) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setMessage(title);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Builds one path per page, numbered from 1. With picCount 3 and thumbpath "/t" the paths are
     * "/t/0.0.1.png", "/t/0.0.2.png" and "/t/0.0.3.png". A count of 0 or less only shows a
     * no-preview toast.
     */
    private void startWhiteBoardActivity(CoursewareInfo info) {
        if (info.getmPicCount() > 0) {
            Intent intent = new Intent(mContext, CoursewareBoardActivity.class);
            ArrayList<String> imgPathList = new ArrayList<>();
            int picCount = info.getmPicCount();
            String thumbpath = info.getmThumbpath();
            for (int i = 1; i <= picCount; i++) {
                imgPathList.add(thumbpath + "/0.0." + i + ".png");
            }
            intent.putExtra("courseware_thumb_path", imgPathList);
            mContext.startActivity(intent);
        } else {
            ToastUtil.showShort(mContext, "无预览图片");
        }
    }


    /**
     * 打开文件
     *
     * @param info
     */
    private void itemClick(CoursewareInfo info) {
        String docType = info.getDocType();
        String filePath = info.getLocalPath();
        // Office and pdf types open the local file through OpenOfficeFileManager only when the
        // convert status is 3. Any other status opens the remote download URL in a web view
        // instead.
        if (StringUtils.isContains(docType, "doc") || StringUtils.isContains(docType, "ppt") || StringUtils.isContains(docType, "xls") || StringUtils.isContains(docType, "pdf")) {
            if (info.getConvertStatus() == 3) {
                OpenOfficeFileManager.getInstance().openOfficeFile(filePath);
            } else {
                WebviewActivity.start(mContext, info.getDownloadurl(), info.getTitle());
            }
        } else if (StringUtils.isContains(docType, "mp3")) {
            MusicPlayDialog playDialog = new MusicPlayDialog(mContext);
            playDialog.start(filePath);
        } else if (StringUtils.isContains(docType, "mp4") || StringUtils.isContains(docType, "avi") || StringUtils.isContains(docType, "wmv")) {
            // Any exception from starting the video intent, including when no activity handles it,
            // is caught and shown as a toast.
            try {
                mContext.startActivity(CommonUtilsEx.getVideoFileIntent(filePath));
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "请安装wps");
            }
        } else if (StringUtils.isContains(docType, "png") || StringUtils.isContains(docType, "jpeg") || StringUtils.isContains(docType, "jpg")) {
            // Images go to the board viewer with the remote download URL, not the local path, as
            // the single page.
            Intent intent = new Intent(mContext, CoursewareBoardActivity.class);
            ArrayList<String> imgPathList = new ArrayList<>();
            imgPathList.add(info.getDownloadurl());
            intent.putExtra("courseware_thumb_path", imgPathList);
            mContext.startActivity(intent);
        } else {
            ToastUtil.showShort(mContext, "暂不支持此文件");
        }
    }

    /**
     * Closes the import progress dialog first. It starts the external grid activity only when
     * CommonUtilsEx.toMircoClass returns true.
     */
    public void onImportFinish(ImportedFileInfo info) {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (CommonUtilsEx.toMircoClass()) {
            runMircoClass(info);
        }
    }

    private void runMircoClass(ImportedFileInfo info) {
        // A missing or empty data file sends empty session extras through opMcv. Otherwise its
        // JSON supplies them through jsonParse.
        StringBuffer buffer = FileUtils.readText(Environment.getExternalStorageDirectory() + "/HomeWork/JustCast/data.json", "UTF-8");
        if (buffer != null && buffer.length() >= 1) {
            jsonParse(buffer.toString(), info);
        } else {
            opMcv(info);
        }
    }

    /**
     * Keys missing from the JSON become empty strings. Any exception, whether from malformed JSON
     * or from startActivity, falls back to opMcv, which launches the same component with all
     * session extras empty.
     */
    private void jsonParse(String s, ImportedFileInfo info) {
        try {
            JSONObject obj = new JSONObject(s);
            String uid = obj.optString("uid", "");
            String uname = obj.optString("uname", "");
            String wsurl = obj.optString("wsurl", "");
            String clsid = obj.optString("clsid", "");
            String clsname = obj.optString("clsname", "");

            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName("com.oosic.apps.iemaker", "com.iflytek.mcv.app.GridActivity");
            intent.putExtra("hwscreenshotwsurl", wsurl);
            intent.putExtra("hwscreenshotclsname", clsname);
            intent.putExtra("hwscreenshotclsid", clsid);
            intent.putExtra("hwscreenshotuname", uname);
            intent.putExtra("hwscreenshotuid", uid);
            intent.putExtra("importedfileinfo", info);
            intent.putExtra("isclickh5", mIsClickH5);
            intent.setComponent(componentName);
            mContext.startActivity(intent);
        } catch (Exception e) {
            opMcv(info);
        }
    }

    /**
     * Launches the same explicit component as jsonParse, with the imported file info and empty
     * session fields. startActivity throws if that component is not installed.
     */
    private void opMcv(ImportedFileInfo info) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName componentName = new ComponentName("com.oosic.apps.iemaker", "com.iflytek.mcv.app.GridActivity");
        intent.putExtra("hwscreenshotwsurl", "");
        intent.putExtra("hwscreenshotclsname", "");
        intent.putExtra("hwscreenshotclsid", "");
        intent.putExtra("hwscreenshotuname", "");
        intent.putExtra("hwscreenshotuid", "");
        intent.putExtra("importedfileinfo", info);
        intent.putExtra("isclickh5", mIsClickH5);
        intent.setComponent(componentName);
        mContext.startActivity(intent);
    }


}
