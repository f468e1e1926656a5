/*
 * Execute dispatches each message by method. Upload-finished broadcasts go to onSubSend, which
 * reports them to the listener and, for files marked to receive, records a task and requests the
 * block at offset 0. Each block reply goes to onDownloadBlock, which writes the data at its offset
 * and either requests the next offset or removes the task and reports completion. mTasks is keyed
 * by file id and guarded by its own lock, because replies and new uploads may arrive on different
 * threads. A listener must be set before messages arrive, since every block request goes through
 * it.
 */
package com.iflytek.online.net;

import android.text.TextUtils;

import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.websocket.param.Param;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 接收对端上传的文件。
 * 对端上传完成后会广播一条 sortid 为 "uploadFinish" 的消息；其中 recv 为 "true" 的文件由这里分块下载：
 * 通过 IDownloadLister.downloadNextBlock 请求一块(chat.ondownload)，服务器回复
 * chat.ondownload(班级id, 用户id, 文件id, 偏移, 总大小, 数据)，写入本地文件后再请求下一块，收完时回调 onDownloadFinsh。
 */
public class FileDownloader {
    public static final String METHOD_DOWNLOAD = "chat.ondownload";

    public interface IDownloadLister {
        /** 请求文件的下一块 */
        void downloadNextBlock(String classid, String userid, String id, int offset);

        /** 对端上传完成了一个文件 */
        void onUploadFinish(Param sock, JSonParser json, String id);

        /** 文件下载完成 */
        void onDownloadFinsh(Param sock, JSonParser json, int total, String file);
    }

    /**
     * Per-file state kept between block requests: where to request from and where to write.
     */
    private static class DownloadTask {
        String classId;
        String userId;
        String id;
        String file;
        JSonParser json;
    }

    private final MeetSender mSender;
    private IDownloadLister mListener;
    private final CDownloadFiles mFiles = new CDownloadFiles();
    /**
     * Active downloads by file id. A second uploadFinish for the same id replaces the task and
     * restarts the download from offset 0.
     */
    private final Map<String, DownloadTask> mTasks = new HashMap<String, DownloadTask>();

    public FileDownloader(MeetSender sender) {
        mSender = sender;
    }

    public void setOnDownloadLister(IDownloadLister listener) {
        mListener = listener;
    }

    public IDownloadLister getOnDownloadLister() {
        return mListener;
    }

    public CDownloadFiles getFiles() {
        return mFiles;
    }

    /**
     * 处理一条消息：上传完成的通知或下载回复，其它消息忽略
     */
    public void Execute(Param pdu) {
        // Without a listener no block could be requested, so messages are dropped.
        if (pdu == null || mListener == null) {
            return;
        }
        String method = pdu.getMethod();
        if (WebsocketControl.CALLBACK_SUB_SEND.equalsIgnoreCase(method)) {
            onSubSend(pdu);
        } else if (METHOD_DOWNLOAD.equalsIgnoreCase(method)) {
            onDownloadBlock(pdu);
        }
    }

    private void onSubSend(Param pdu) {
        // Message arguments used here: 1 is the class id, 2 the user id and 3 the JSON content.
        String content = pdu.getString(3);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSonParser json = new JSonParser(content);
        if (!"uploadFinish".equals(json.getParam("sortid"))) {
            return;
        }
        String id = json.getParam("filename");
        String userId = pdu.getString(2);
        // Reported for every upload-finished message, including those not downloaded here.
        mListener.onUploadFinish(pdu, json, id);
        if (!"true".equals(json.getParam("recv")) || TextUtils.isEmpty(id)) {
            return;
        }
        // Keeps only the last path element of the id and rejects empty, "." and ".." names, so the
        // file is written inside the user's download folder.
        String name = new File(id).getName();
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return;
        }
        DownloadTask task = new DownloadTask();
        // Uses the sender's class id when a sender exists, and otherwise the one carried in the
        // message.
        task.classId = mSender == null ? pdu.getString(1) : mSender.getClsId();
        task.userId = userId;
        task.id = id;
        task.file = prepareFile(name, userId);
        task.json = json;
        File f = new File(task.file);
        // Blocks are written at offsets in "rw" mode, which does not truncate, so an older and
        // longer copy would keep its trailing bytes unless it is deleted first.
        if (f.exists()) {
            f.delete();
        }
        synchronized (mTasks) {
            mTasks.put(id, task);
        }
        mListener.downloadNextBlock(task.classId, task.userId, id, 0);
    }

    private void onDownloadBlock(Param pdu) {
        String id = pdu.getString(2);
        DownloadTask task;
        synchronized (mTasks) {
            task = mTasks.get(id);
        }
        if (task == null) {
            return;
        }
        // Missing or non-numeric offset and total are read as 0.
        int offset = parseInt(pdu.getString(3));
        int total = parseInt(pdu.getString(4));
        byte[] data = pdu.getBytes(5);
        int length = data == null ? 0 : data.length;
        RandomAccessFile raf = null;
        try {
            // An empty block writes nothing and is treated below as the end of the file.
            if (length > 0) {
                raf = new RandomAccessFile(task.file, "rw");
                raf.seek(offset);
                raf.write(data);
            }
        } catch (Exception e) {
            ManageLog.E("download", "write failed: " + e.getMessage());
            synchronized (mTasks) {
                mTasks.remove(id);
            }
            return;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                }
            }
        }
        // Example: offset 4096, 4096 bytes and total 10000 give next 8192, which is below the
        // total, so 8192 is requested. A following 1808-byte block reaches 10000, which ends the
        // download.
        int next = offset + length;
        if (length == 0 || next >= total) {
            synchronized (mTasks) {
                mTasks.remove(id);
            }
            // Reports the larger of total and bytes reached, so a total that was unreadable (0)
            // still reports the end offset.
            mListener.onDownloadFinsh(pdu, task.json, Math.max(total, next), task.file);
        } else {
            mListener.downloadNextBlock(task.classId, task.userId, id, next);
        }
    }

    /**
     * Null input throws on trim and lands in the catch, giving 0 like any unparsable text.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 下载文件的本地保存路径：<存储卡>/HomeWork/download/<用户id>/<文件id>
     */
    public static String prepareFile(String name, String userid) {
        // A null user id leaves the last folder segment empty, so the file goes directly under
        // download.
        File dir = new File(OSUtils.getSdCardDirectory() + File.separator + "HomeWork" + File.separator + "download"
                + File.separator + (userid == null ? "" : userid));
        // Creates any missing parent folders before the path is returned.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * 待上传文件的描述：id、路径、md5 与大小(md5 为空时计算)
     */
    public static BatchUpload.FileUploadInfo buildFileMd5(String uid, String docId, String filePath, String md5) {
        BatchUpload.FileUploadInfo info = new BatchUpload.FileUploadInfo();
        info.setmId(docId);
        info.setmFileName(docId);
        info.setmPath(filePath);
        // The MD5 is computed from the file only when none is passed in; a null result is stored
        // as an empty string.
        String fileMd5 = TextUtils.isEmpty(md5) ? Utils.getFileMD5String(filePath) : md5;
        info.setmMd5(fileMd5 == null ? "" : fileMd5, Utils.getFileSize(filePath));
        return info;
    }
}
