/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): the cloud storage
 * service can't be reached here. Uploads are written to a local folder instead
 * (files/oss-standin/<bucket>/<object key> of the app), so callers get a real result.
 */
package com.alibaba.sdk.android.oss.common.auth;

/** An access key id and secret given as plain text. */
public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {

    private final String accessKeyId;
    private final String accessKeySecret;

    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }
}
