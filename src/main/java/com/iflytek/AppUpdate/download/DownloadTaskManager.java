/*
 * Runs each download on its own new thread with HttpURLConnection, writing the body to the task's
 * full path and reporting through a Handler registered per task in a shared map. Messages use
 * AppUpdate.DOWNLOAD_* codes: START, throttled PROGRESS with arg1 finished bytes, arg2 total and
 * the speed as obj, then STOP, SUCCESS with the file path, or FAIL. A handler registered after
 * start misses the messages sent before it, and the handler is removed when the download thread
 * ends, whatever the outcome. stopDownload only changes the task state, which the worker checks
 * before the transfer and between reads.
 */
package com.iflytek.AppUpdate.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.AppUpdate.AppUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 下载任务管理,每个任务一个线程,进度通过注册的Handler通知(AppUpdate.DOWNLOAD_*)
 */
public class DownloadTaskManager {
    /**
     * Single process-wide instance, created lazily and holding only the application context.
     */
    private static DownloadTaskManager sInstance;
    private Context mContext;
    /**
     * Per-task message target, guarded by this manager's lock; keyed by task identity, since
     * DownloadTask does not override equals or hashCode.
     */
    private final Map<DownloadTask, Handler> mHandlers = new HashMap<DownloadTask, Handler>();

    private DownloadTaskManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadTaskManager(context);
        }
        return sInstance;
    }

    public synchronized void registerHandler(DownloadTask task, Handler handler) {
        mHandlers.put(task, handler);
    }

    public synchronized void unregisterHandler(DownloadTask task) {
        mHandlers.remove(task);
    }

    public void startDownload(final DownloadTask task) {
        // Reset so a task that was stopped or failed can run again; a stop issued before this call
        // is overwritten, while one issued after it is still honored before the transfer starts.
        task.setDownloadState(DownloadState.INITIALIZE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        }).start();
    }

    public void stopDownload(DownloadTask task) {
        // Locking the task makes this exclusive with the worker's check-and-set to DOWNLOADING, so
        // a stop cannot fall between them and be overwritten.
        synchronized (task) {
            task.setDownloadState(DownloadState.STOPPED);
        }
    }

    private void send(DownloadTask task, int what, int arg1, int arg2, Object obj) {
        Handler handler;
        // Only the lookup is locked and the message is sent outside the lock; with no handler
        // registered the message is dropped.
        synchronized (this) {
            handler = mHandlers.get(task);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, arg2, obj);
            handler.sendMessage(msg);
        }
    }

    private void download(DownloadTask task) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        File file = new File(task.getFullPath());
        try {
            File dir = new File(task.getFilePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.connect();
            // Any status other than 200 is thrown so it takes the common failure path below.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + conn.getResponseCode());
            }
            // Content length is -1 when the server does not send it; progress messages then report
            // the bytes received so far as the total.
            long total = conn.getContentLength();
            task.setTotalSize(total);
            // A stop requested while connecting ends here with STOP, before any output file is
            // opened.
            synchronized (task) {
                if (task.getDownloadState() == DownloadState.STOPPED) {
                    send(task, AppUpdate.DOWNLOAD_STOP, 0, 0, null);
                    return;
                }
                task.setDownloadState(DownloadState.DOWNLOADING);
            }
            send(task, AppUpdate.DOWNLOAD_START, 0, 0, null);
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long finished = 0;
            long lastTime = System.currentTimeMillis();
            long lastSize = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Checked after each read of up to 8192 bytes; the partial file is closed and
                // deleted before STOP is reported, and out is nulled so finally skips it.
                if (task.getDownloadState() == DownloadState.STOPPED) {
                    out.close();
                    out = null;
                    file.delete();
                    send(task, AppUpdate.DOWNLOAD_STOP, 0, 0, null);
                    return;
                }
                out.write(buffer, 0, len);
                finished += len;
                task.setFinishedSize(finished);
                long now = System.currentTimeMillis();
                // At most one progress message per 500 ms; e.g. 307,200 new bytes over 600 ms give
                // 307200*1000/600/1024 = 500 KB/s.
                if (now - lastTime >= 500) {
                    // 速度:KB/s
                    int speed = (int) ((finished - lastSize) * 1000 / (now - lastTime) / 1024);
                    lastTime = now;
                    lastSize = finished;
                    send(task, AppUpdate.DOWNLOAD_PROGRESS, (int) finished, (int) (total > 0 ? total : finished), speed);
                }
            }
            out.flush();
            // A final PROGRESS with speed 0 lets listeners see the full size before SUCCESS, since
            // the last throttled report may lag behind.
            task.setDownloadState(DownloadState.FINISHED);
            send(task, AppUpdate.DOWNLOAD_PROGRESS, (int) finished, (int) (total > 0 ? total : finished), 0);
            send(task, AppUpdate.DOWNLOAD_SUCCESS, 0, 0, file.getAbsolutePath());
        } catch (Exception e) {
            // Any exception, including a non-200 status, marks the task FAILED; a partially
            // written file is left in place.
            e.printStackTrace();
            task.setDownloadState(DownloadState.FAILED);
            send(task, AppUpdate.DOWNLOAD_FAIL, 0, 0, null);
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
            // Removing the handler here means each new start needs a fresh registration.
            unregisterHandler(task);
        }
    }
}
