/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): the cloud storage
 * service can't be reached here. Uploads are written to a local folder instead
 * (files/oss-standin/<bucket>/<object key> of the app), so callers get a real result.
 */
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

/** A running upload; cancel() stops it, and its callback then gets a ClientException. */
public class OSSAsyncTask<T> {

    private volatile boolean canceled;
    private Future<?> future;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        canceled = true;
        if (future != null) {
            future.cancel(false);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
