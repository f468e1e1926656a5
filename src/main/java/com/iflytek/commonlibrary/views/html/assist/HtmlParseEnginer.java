/*
 * Runs HTML parsing off the main thread and delivers the results back to it. submit hashes the
 * HTML, checks the memory cache and, on a miss, hands an HtmlParseTask to the executor. The task
 * reports through parseProgress and parseFinish, which post to a main-looper handler that calls
 * back into the task. A map from each view's hash code to the hash of the HTML last requested for
 * it lets tasks tell whether their view has since been given other text. Per-HTML locks keep
 * identical texts from being parsed at the same time.
 */
package com.iflytek.commonlibrary.views.html.assist;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.elpmobile.utils.PackageUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Html解析引擎
 */
public class HtmlParseEnginer {
    private Executor taskDistributor = null;
    private static final int PARSE_FINISH = 200;
    private static final int PARSE_PROGRESS = 201;
    private static final Object sLock = new Object();
    /**
     * Keyed by the view's hashCode, with the hash of the HTML last submitted to that view as the
     * value; guarded by sLock because both the main thread and worker tasks touch it.
     */
    private final SparseArray<String> cacheKeysForViews = new SparseArray<String>();
    private final Map<String, ReentrantLock> textLocks = new WeakHashMap<String, ReentrantLock>();

    private HtmlParseCacheHelper mCacheHelper = null;

    private HtmlParseHandler mHtmlParseHandler = null;

    /**
     * 进度消息Handler，运行在主线程
     */
    private static class HtmlParseHandler extends Handler {
        private Reference<HtmlParseEnginer> enginerRef = null;

        HtmlParseHandler(HtmlParseEnginer enginer) {
            // Bound to the main looper so that the task callbacks which set text run on the UI
            // thread; the engine is held weakly so pending messages do not keep it alive.
            super(Looper.getMainLooper());
            enginerRef = new WeakReference<HtmlParseEnginer>(enginer);
        }

        @Override
        public void handleMessage(Message msg) {

            HtmlParseEnginer enginer = enginerRef.get();
            if (enginer == null)
                return;

            switch (msg.what) {
                // There is no break here, so a finish message also runs setProgressText; setText
                // has already cleared the temporary text, so that second call sets nothing.
                case PARSE_FINISH: {
                    HtmlParseTask task = (HtmlParseTask) msg.obj;
                    task.setText();
                }
                case PARSE_PROGRESS: {
                    HtmlParseTask task = (HtmlParseTask) msg.obj;
                    task.setProgressText();
                }
                break;
            }
        }

    }

    HtmlParseEnginer() {
        taskDistributor = DefaultConfigurationFactory.createTaskDistributor();
        mCacheHelper = new HtmlParseCacheHelper(Environment.getExternalStorageDirectory() + "/htmlCache/");
        mHtmlParseHandler = new HtmlParseHandler(this);
    }

    HtmlParseCacheHelper getHtmlParseCacheHelper() {
        return mCacheHelper;
    }

    synchronized void submit(String html, HtmlTextView txtView) {

        if (TextUtils.isEmpty(html) || txtView == null)
            return;

        String textMd5 = PackageUtils.getMd5(html);
        // Recorded before the cache lookup so that any older task still running for this view sees
        // a different key and discards its result.
        prepareDisplayTaskFor(txtView, textMd5);
        CharSequence cachedSpannable = mCacheHelper.get(textMd5);

        if (cachedSpannable == null) {
            HtmlParseTask displayTask = new HtmlParseTask(html, textMd5, txtView, this);
            taskDistributor.execute(displayTask);
        } else {
            txtView.setText(cachedSpannable);
            // A cache hit needs no task, so the view's entry is removed at once.
            cancelDisplayTaskFor(txtView);
        }
    }

    String getParsingTextForView(HtmlTextView txtView) {
        synchronized (sLock) {
            return cacheKeysForViews.get(txtView.hashCode());
        }
    }

    void prepareDisplayTaskFor(HtmlTextView txtView, String memoryCacheKey) {
        synchronized (sLock) {
            cacheKeysForViews.put(txtView.hashCode(), memoryCacheKey);
        }
    }

    void cancelDisplayTaskFor(HtmlTextView txtView) {
        synchronized (sLock) {
            cacheKeysForViews.remove(txtView.hashCode());
        }
    }

    /**
     * Returns one lock per HTML string and creates it on first request; synchronized so that two
     * tasks for the same text get the same lock.
     */
    synchronized ReentrantLock getLockForUri(String uri) {
        ReentrantLock lock = textLocks.get(uri);
        if (lock == null) {
            lock = new ReentrantLock();
            textLocks.put(uri, lock);
        }
        return lock;
    }


    /**
     * 解析未完成，用于显示进度
     *
     * @param task 解析任务
     */
    void parseProgress(HtmlParseTask task) {
        Message msg = mHtmlParseHandler.obtainMessage(PARSE_PROGRESS, task);
        mHtmlParseHandler.sendMessage(msg);
    }

    /**
     * 解析完成
     *
     * @param task 解析任务
     */
    void parseFinish(HtmlParseTask task) {
        Message msg = mHtmlParseHandler.obtainMessage(PARSE_FINISH, task);
        mHtmlParseHandler.sendMessage(msg);
    }
}
