/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): the cloud storage
 * service can't be reached here. Uploads are written to a local folder instead
 * (files/oss-standin/<bucket>/<object key> of the app), so callers get a real result.
 */
package com.alibaba.sdk.android.oss;

/** A failure on this side: a file that can't be read, a cancelled task. */
public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
