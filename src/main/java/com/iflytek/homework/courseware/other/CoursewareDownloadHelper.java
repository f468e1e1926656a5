/*
 * Downloads a courseware item to local storage, records it in the local courseware database and
 * opens it in a viewer. The public download(MaterialModel) picks a download type from the doc type
 * and conversion state. The private download then starts a worker thread that calls
 * downloadprogress, which writes to the path from getDownloadFilePath while a shared progress
 * dialog and cancel flag track it. On success, downloadSuccess either chains a second zip download
 * or extracts the zip, inserts the record and posts a message to mHandler, which opens the file
 * when asked and posts a CoursewareDownloadEvent. openFile chooses between the image board, a web
 * view, a music dialog and a video intent, preferring a local record found by id.
 */
package com.iflytek.homework.courseware.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.module.webviewDoc.WebviewActivity;
import com.iflytek.commonlibrary.updownload.DownLoadUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.ZipUtilsByApacheApi;
import com.iflytek.homework.courseware.event.CoursewareDownloadEvent;
import com.iflytek.homework.courseware.model.MaterialModel;
import com.iflytek.homework.dao.CourseWareDAO;
import com.iflytek.homework.model.CoursewareInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.wps.CoursewareBoardActivity;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipException;

public class CoursewareDownloadHelper {
    /**
     * Holds the current worker thread; the zip stage of a two-stage download replaces it with a
     * new thread.
     */
    private Thread mThread;
    private Context mContext;
    /**
     * Only TYPE_DOWNLOAD_ZIP (0) and TYPE_DOWNLOAD_SOURCE (2) are ever stored as a record's local
     * type; 3 and 4 only steer the two-stage source-then-zip download and how its progress is
     * split.
     */
    private final int TYPE_DOWNLOAD_SOURCE = 2,//源文件
            TYPE_DOWNLOAD_ZIP = 0,//zip包
            TYPE_DOWNLOAD_SOURCE_AND_ZIP_FIRST_SOURCE = 3,//需要先下载源文件，再下载zip包，这里是源文件
            TYPE_DOWNLOAD_SOURCE_AND_ZIP_SECOND_ZIP = 4;//需要先下载源文件，再下载zip包，这里是zip包
    /**
     * Set by the dialog's cancel button and cleared at the start of each public download; the
     * download utility reads it through isCannel.
     */
    public AtomicBoolean mbCancelDownload;
    private boolean isSuccess;
    private boolean isUnzipSuccess;
    /**
     * One dialog spans both stages of a two-stage download, so it stays open after the source
     * stage and is dismissed after the zip stage or on failure.
     */
    private ProgressDialog progressDialog;
    /**
     * External storage root plus Homework/Courseware/; each zip is extracted into a subfolder
     * named by the courseware id, which getConvertPicById later lists.
     */
    public static final String COURSEWARE_ROOT_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "Homework" + File.separator +"Courseware" + File.separator;


    public CoursewareDownloadHelper(Context context) {
        mbCancelDownload = new AtomicBoolean(false);
        mContext = context;
        // Creates the root folder up front so later extraction folders have a parent.
        File fileParent = new File(COURSEWARE_ROOT_PATH);
        if (!fileParent.exists() || !fileParent.isDirectory()) {
            fileParent.mkdirs();
        }
    }

    /**
     * Example: a pptx with convert status 3, a non-empty picture list and an image zip url is
     * fetched as source then zip; a docx meeting the same conditions fetches only the zip; an mp4
     * is always fetched as source.
     */
    public void download(MaterialModel model) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cleared here so a cancel from an earlier download does not abort this one.
        mbCancelDownload.set(false);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgress(0);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                mbCancelDownload.set(true);
                ToastUtil.showShort(mContext, "下载已取消");

            }
        });

        progressDialog.setMax(100);//dialog 设置 0-100
        progressDialog.show();


        // Lower-casing lets PPTX and pptx take the same branch; getDoctype must be non-null here.
        String model_doctype = model.getDoctype().toLowerCase();
        //如果是ppt类型
        if (TextUtils.equals(model_doctype, "ppt") || TextUtils.equals(model_doctype, "pptx")) {
            // Status 3 together with pictures and an image zip url means a converted picture set
            // is available.
            if (model.getConvertstatus() == 3
                    && model.getPirurls() != null && model.getPirurls().size() != 0 && !TextUtils.isEmpty(model.getDownloadurlimg())) {
                //有zip包，先下载源文件，后下载图片压缩包
                download(model, TYPE_DOWNLOAD_SOURCE_AND_ZIP_FIRST_SOURCE);
            } else {
                download(model, TYPE_DOWNLOAD_SOURCE);//直接下载源文件
            }
        }
        //可以不转换直接预览的文件
        else if (TextUtils.equals(model_doctype, "png")
                || TextUtils.equals(model_doctype, "jpeg")
                || TextUtils.equals(model_doctype, "jpg")
                || TextUtils.equals(model_doctype, "gif")
                || TextUtils.equals(model_doctype, "bmp")
                || TextUtils.equals(model_doctype, "mp3")
                || TextUtils.equals(model_doctype, "mp4")
                || TextUtils.equals(model_doctype, "avi")
                || TextUtils.equals(model_doctype, "wmv")
                ) {
            download(model, TYPE_DOWNLOAD_SOURCE);
        } else {
            if (model.getConvertstatus() == 3
                    && model.getPirurls() != null && model.getPirurls().size() != 0 && !TextUtils.isEmpty(model.getDownloadurlimg())) {
                //有zip包并且也是已经转换图片的，可以直接下载图片压缩包，并且在本地保存结构
                download(model, TYPE_DOWNLOAD_ZIP);
            } else {//没转换图片or没有zip包。直接下载源文件
                download(model, TYPE_DOWNLOAD_SOURCE);
            }
        }
    }

    /**
     * 按下载类型在子线程中下载源文件或zip包
     */
    private void download(final MaterialModel model, final int downloadType) {
        final String downloadPath;
        final String fileType;
        final int savedLocalType;//保存在本地的类型
        // The zip stages use the image zip url and save as title.zip; the source stages use the
        // source url with the model's doc type as the extension.
        if (downloadType == TYPE_DOWNLOAD_ZIP || downloadType == TYPE_DOWNLOAD_SOURCE_AND_ZIP_SECOND_ZIP) {
            downloadPath = model.getDownloadurlimg();
            fileType = "zip";
            savedLocalType = TYPE_DOWNLOAD_ZIP;
        } else {
            downloadPath = model.getDownloadurl();
            fileType = model.getDoctype();
            savedLocalType = TYPE_DOWNLOAD_SOURCE;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this worker thread its own Looper before the blocking download runs on it.
                Looper.prepare();
                isSuccess = downloadprogress(downloadPath, model.getTitle(), progressDialog, fileType, downloadType);
                if (isSuccess) {
                    // After the source stage of a two-stage download the dialog stays open for the
                    // zip stage.
                    if (downloadType != TYPE_DOWNLOAD_SOURCE_AND_ZIP_FIRST_SOURCE) {
                        progressDialog.dismiss();
                    }
                    downloadSuccess(model, fileType, savedLocalType, downloadType);
                } else {
                    progressDialog.dismiss();
                    // A Toast must be shown on the main thread, so it is posted to the main
                    // Looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "下载失败！", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
        mThread.start();
    }

    /**
     * Blocks until the download ends and returns its result; a null local path counts as failure
     * and no request is made.
     */
    private boolean downloadprogress(String strurl, String fileName, final ProgressDialog progressBar, final String filetype, final int downloadType) {
        // onProgress casts mContext to Activity, so the helper must be built with an Activity
        // context for progress updates to work.
        DownLoadUtils.IHttpDownload down = new DownLoadUtils.IHttpDownload() {
            @Override
            public void onProgress(final long re_length, final long total_length) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is the percentage of bytes received, then scaled for two-stage
                        // downloads: at 60% the source stage shows 30 and the zip stage shows 50 +
                        // 30 = 80, so the bar runs 0 to 50, then 50 to 100.
                        Long p = re_length * 100 / total_length;
                        if (downloadType == TYPE_DOWNLOAD_SOURCE_AND_ZIP_FIRST_SOURCE) {
                            p /= 2;
                        } else if (downloadType == TYPE_DOWNLOAD_SOURCE_AND_ZIP_SECOND_ZIP) {
                            p = 50 + p / 2;
                        }
                        progressBar.setProgress(p.intValue());
                    }
                });
            }

            @Override
            public void onFinish(int result) {

            }

            @Override
            public boolean isCannel() {
                return isCancelDownload();
            }

        };

        String localPath = getDownloadFilePath(fileName, filetype);
        if (localPath == null) {
            return false;
        }
        return DownLoadUtils.downLoad(mContext, strurl, localPath, down);
    }

    /**
     * 生成下载文件的本地路径，路径不在下载目录内时返回null
     */
    private String getDownloadFilePath(String fileName, String fileType) {
        // Example: with base /d/ and title ../x, the candidate /d/../x.zip canonicalises outside
        // /d/, so null is returned and the download fails.
        String base = GlobalVariables.getDOCDownLoadPath();
        String path = base + fileName + "." + fileType;
        try {
            String basePath = new File(base).getCanonicalPath();
            // Appending the separator stops a sibling folder such as /d2 from passing the prefix
            // test for /d.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            if (new File(path).getCanonicalPath().startsWith(basePath)) {
                return path;
            }
        } catch (IOException e) {
            // An IO error while resolving either path also yields null.
            e.printStackTrace();
        }
        return null;
    }

    private boolean isCancelDownload() {
        if (mbCancelDownload.get()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 下载成功操作
     */
    private void downloadSuccess(MaterialModel model, String filetype, int savedLocalType, int downloadType) {
        // downloadSuccess runs on the worker thread, so this sets the interrupt flag of the thread
        // that is executing it.
        mThread.interrupt();
        if (downloadType == TYPE_DOWNLOAD_SOURCE_AND_ZIP_FIRST_SOURCE) {//需要先下载源文件，再下载zip包
            // Starts the zip stage on a new thread; no record is inserted until that stage
            // succeeds.
            download(model, TYPE_DOWNLOAD_SOURCE_AND_ZIP_SECOND_ZIP);
        } else {
            if (downloadType == TYPE_DOWNLOAD_ZIP || downloadType == TYPE_DOWNLOAD_SOURCE_AND_ZIP_SECOND_ZIP) {//zip包需要解压缩，并且保存位置
                // Extraction errors are logged inside unZipFile; the record is then not inserted
                // and the download failed event is sent.
                unZipFile(getDownloadFilePath(model.getTitle(), filetype), COURSEWARE_ROOT_PATH + model.getId() + File.separator);
                if (!isUnzipSuccess) {
                    Message failMsg = Message.obtain();
                    failMsg.what = 4;
                    mHandler.sendMessageDelayed(failMsg, 500);
                    return;
                }
            }
            CoursewareInfo info = model.convert2CoursewareInfo();
            // The stored path is title plus extension, which for zip types is the archive itself;
            // the extracted images are found by id under the root folder.
            info.setLocalPath(getDownloadFilePath(model.getTitle(), filetype));
            info.setLocalType(savedLocalType);
            CourseWareDAO mCourseDao = new CourseWareDAO(null);
            // An insert result of -1 is treated as failure and reported with what 4.
            long id = mCourseDao.insert(info);
            Message msg = Message.obtain();
            if (id != -1) {
                msg.what = 3;
            } else {
                msg.what = 4;
            }
            msg.obj = info;
            mHandler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the helper;
     * what 3 means saved and what 4 means failed, and both post a CoursewareDownloadEvent with
     * code 4 carrying the result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    CoursewareInfo info = (CoursewareInfo) msg.obj;
                    // Only records flagged for auto-open are shown right after the download.
                    if (info.isAutoOpen()) {
                        openFile(info);
                    }
                    EventBus.getDefault().post(new CoursewareDownloadEvent(4).buildIsDownload(true));
                    break;
                case 4:
                    EventBus.getDefault().post(new CoursewareDownloadEvent(4).buildIsDownload(false));
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * The folder is created first. FileNotFound, Zip and IO errors are logged and not rethrown;
     * isUnzipSuccess records whether extraction finished.
     */
    public void unZipFile(String zipPath, String folder) {
        // Reset first so a previous success does not carry into this call's result.
        isUnzipSuccess = false;
        File folderDir = new File(folder);
        if (!folderDir.exists() || !folderDir.isDirectory()) {
            folderDir.mkdirs();
        }
        try {
            ZipUtilsByApacheApi.readByApacheZipFile(zipPath, folder);
            isUnzipSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up a saved record by id first. A local zip record opens its extracted images and any
     * other local record opens its saved file. With no record, status 3 opens the remote picture
     * urls and other statuses open the source; PPT and non-PPT types follow the same rules.
     */
    public void openFile(CoursewareInfo info) {
        CourseWareDAO mCourseDao = new CourseWareDAO(null);
        CoursewareInfo localCourse = mCourseDao.find(info.getId());

        if (TextUtils.equals("ppt", info.getDocType()) || TextUtils.equals("pptx", info.getDocType())) {//ppt类型文件
            if (localCourse != null) {// 本地有下载，加载本地的
                if (localCourse.getLocalType() == TYPE_DOWNLOAD_ZIP) {//zip文件，解析zip加
                    startWhiteBoardActivity(localCourse, true);
                } else {
                    openSourceData(localCourse, true);
                }
            } else {//本地没有,获取网络地址加载
                if (info.getConvertStatus() == 3) {//已经转换过，用图片显示
                    startWhiteBoardActivity(info, false);
                } else {//未转换,直接显示源文件
                    openSourceData(info, false);
                }
            }
        }
        else {
            if (localCourse != null) {// 本地有下载，加载本地的
                if (localCourse.getLocalType() == TYPE_DOWNLOAD_ZIP) {//zip文件，解析zip加
                    startWhiteBoardActivity(localCourse, true);
                } else {
                    openSourceData(localCourse, true);
                }
            } else {
                if (info.getConvertStatus() == 3) {//已经转换过，用图片显示
                    startWhiteBoardActivity(info, false);
                } else {//未转换,直接显示源文件
                    openSourceData(info, false);
                }
            }
        }
    }


    private void startWhiteBoardActivity(CoursewareInfo info, boolean islocalcexist) {
        boolean isPPT = TextUtils.equals("ppt", info.getDocType()) || TextUtils.equals("pptx", info.getDocType());
        // With a zero picture count or an empty picture list, falls back to the source viewer.
        if (info.getmPicCount() > 0) {
            ArrayList<String> ls = getPicList(info, islocalcexist);
            if (CommonUtils.isEmpty(ls)) {
                openSourceData(info, islocalcexist);
            } else {
                CoursewareBoardActivity.start(mContext, getPicList(info, islocalcexist), isPPT);
            }
        } else {
            openSourceData(info, islocalcexist);
        }
    }

    private ArrayList<String> getPicList(CoursewareInfo info, boolean islocalcexist) {
        ArrayList<String> imgPathList = new ArrayList<String>();
        // Local copies read the extracted folder; remote ones copy the model's picture urls.
        if (islocalcexist) {
            imgPathList = getConvertPicById(info.getId());
        } else {
            List<String> ps = info.getPirurls();
            for (String url : ps) {
                imgPathList.add(url);
            }
        }
        return imgPathList;
    }

    private void openSourceData(CoursewareInfo info, boolean islocalcexist) {
        String fileType = info.getDocType();
        // A null doc type matches none of the branches below and ends at the unsupported toast.
        if (fileType!=null){
            fileType = fileType.toLowerCase();
        }

        // doc,docx,ppt,pptx,xls,xlsx格式
        if (TextUtils.equals(fileType, "doc")
                || TextUtils.equals(fileType, "docx")
                || TextUtils.equals(fileType, "ppt")
                || TextUtils.equals(fileType, "pptx")
                || TextUtils.equals(fileType, "xls")
                || TextUtils.equals(fileType, "xlsx")) {
            // Office types open the remote download url in a web view, even when a local copy
            // exists; PDF below does the same.
            WebviewActivity.start(mContext, info.getDownloadurl(), info.getTitle());
        } else if (TextUtils.equals(fileType, "pdf")) {
            WebviewActivity.start(mContext, info.getDownloadurl(), info.getTitle());
        } else if (TextUtils.equals(fileType, "mp3")) {
            MusicPlayDialog dialog = new MusicPlayDialog(mContext);
            String path = islocalcexist ? info.getLocalPath() : info.getDownloadurl();
            dialog.start(path);
        } else if (TextUtils.equals(fileType, "mp4")
                || TextUtils.equals(fileType, "avi")
                || TextUtils.equals(fileType, "wmv")) {//视频
            try {
                String url = islocalcexist ? "file://" + info.getLocalPath() : info.getDownloadurl();
                mContext.startActivity(CommonUtilsEx.getVideoFileIntent(url));
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "暂不支持此文件");
            }

        } else if (TextUtils.equals(fileType, "png")
                || TextUtils.equals(fileType, "jpeg")
                || TextUtils.equals(fileType, "jpg")
                || TextUtils.equals(fileType, "gif")
                ) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(islocalcexist ? info.getLocalPath() : info.getDownloadurl());
            // A single image reuses the board viewer with a one-item list and the PPT flag off.
            CoursewareBoardActivity.start(mContext, urls, false);
        } else {
            ToastUtil.showShort(mContext, "暂不支持此文件");
        }
    }

    private ArrayList<String> getConvertPicById(String id) {
        ArrayList<String> pathList = new ArrayList<String>();
        // This is the folder that downloadSuccess extracts the zip into.
        File file = new File(COURSEWARE_ROOT_PATH + id + File.separator);
        if (file.exists() && file.isDirectory()) {
            File[] str = file.listFiles();
            List<File> list = Arrays.asList(str);
            // Sorts directories before files, then shorter names first, then by name, so 2.jpg
            // precedes 10.jpg and numbered images keep numeric order; Arrays.asList is backed by
            // the array, so sorting the list also sorts the array.
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    if (file1.isDirectory() && file2.isFile()) {
                        return -1;
                    }
                    if (file1.isFile() && file2.isDirectory()) {
                        return 1;
                    }
                    if (file2.getName().length() > file1.getName().length()) {
                        return -1;
                    } else if (file2.getName().length() < file1.getName().length()) {
                        return 1;
                    }
                    return file1.getName().compareTo(file2.getName());
                }
            });
            for (int i = 0; i < list.size(); i++) {
                pathList.add(list.get(i).getPath());
            }
        }
        return pathList;
    }

}
