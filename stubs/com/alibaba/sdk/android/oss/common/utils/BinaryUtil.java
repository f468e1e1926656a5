/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): the cloud storage
 * service can't be reached here. Uploads are written to a local folder instead
 * (files/oss-standin/<bucket>/<object key> of the app), so callers get a real result.
 */
package com.alibaba.sdk.android.oss.common.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class BinaryUtil {

    private BinaryUtil() {
    }

    /** MD5 of the file's bytes. */
    public static byte[] calculateMd5(String filePath) throws IOException {
        InputStream in = new FileInputStream(filePath);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            in.close();
        }
    }

    /** Base64 of the MD5 of the file's bytes (the Content-MD5 form). */
    public static String calculateBase64Md5(String filePath) throws IOException {
        return Base64.encodeToString(calculateMd5(filePath), Base64.NO_WRAP);
    }
}
