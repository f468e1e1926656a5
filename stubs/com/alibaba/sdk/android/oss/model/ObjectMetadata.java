/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): the cloud storage
 * service can't be reached here. Uploads are written to a local folder instead
 * (files/oss-standin/<bucket>/<object key> of the app), so callers get a real result.
 */
package com.alibaba.sdk.android.oss.model;

/** Content type and the Content-MD5 the stored bytes must match. */
public class ObjectMetadata {

    private String contentType;
    private String contentMD5;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentMD5(String contentMD5) {
        this.contentMD5 = contentMD5;
    }

    public String getContentMD5() {
        return contentMD5;
    }
}
