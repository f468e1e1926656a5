/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): the cloud storage
 * service can't be reached here. Uploads are written to a local folder instead
 * (files/oss-standin/<bucket>/<object key> of the app, or the folder that the system property
 * oss.standin.dir names, from which the backend stand-in serves them), so callers get a real result.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies each uploaded file into the local store, checks a given Content-MD5 against the bytes,
 * reports progress while copying, and answers 200 with the bytes' MD5 as ETag.
 */
public class OSSClient implements OSS {

    private static final int CHUNK = 64 * 1024;

    private final File root;
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ExecutorService executor;

    /**
     * Unlike the SDK's client, which sends its requests over HTTP to the endpoint, this one never
     * contacts it: endpoint only fills hostId in thrown ServiceExceptions. Of conf, only
     * getMaxConcurrentRequest is read, as the size of the upload thread pool, so the timeouts and
     * retries set on it have no effect.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        String dir = System.getProperty("oss.standin.dir");
        this.root = dir != null ? new File(dir) : new File(context.getFilesDir(), "oss-standin");
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.getMaxConcurrentRequest()));
    }

    private interface Progress {
        void onProgress(long current, long total);
    }

    private String store(String bucket, String key, String path, ObjectMetadata metadata, Progress progress,
                         OSSAsyncTask<?> task) throws ClientException, ServiceException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new ClientException("file not found: " + path, null);
        }
        if (bucket == null || bucket.length() == 0 || key == null || key.length() == 0 || key.startsWith("/")
                || key.contains("..")) {
            throw new ServiceException("invalid bucket or object key", "InvalidObjectName",
                    UUID.randomUUID().toString(), endpoint, key);
        }
        // Only a non-empty access key id is required here, and the secret is never checked or used
        // to sign anything, whereas the OSS service checks the signature of each request.
        String accessKeyId = credentialProvider == null ? null : credentialProvider.getAccessKeyId();
        if (accessKeyId == null || accessKeyId.length() == 0) {
            throw new ServiceException("no access key", "InvalidAccessKeyId", UUID.randomUUID().toString(),
                    endpoint, null);
        }
        File target = new File(new File(root, bucket), key);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new ClientException("can't create " + parent, null);
        }
        File partial = new File(target.getPath() + ".part");
        long total = source.length();
        long done = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(partial);
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (task != null && task.isCanceled()) {
                    throw new ClientException("upload canceled: " + key, null);
                }
                out.write(buffer, 0, n);
                done += n;
                if (progress != null) {
                    progress.onProgress(done, total);
                }
            }
            out.close();
            out = null;
            byte[] md5 = BinaryUtil.calculateMd5(partial.getPath());
            String base64 = android.util.Base64.encodeToString(md5, android.util.Base64.NO_WRAP);
            if (metadata != null && metadata.getContentMD5() != null && !metadata.getContentMD5().equals(base64)) {
                partial.delete();
                throw new ServiceException("Content-MD5 does not match the uploaded bytes", "InvalidDigest",
                        UUID.randomUUID().toString(), endpoint, metadata.getContentMD5());
            }
            if (target.exists() && !target.delete() || !partial.renameTo(target)) {
                throw new ClientException("can't write " + target, null);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (IOException e) {
            partial.delete();
            throw new ClientException(e.getMessage(), e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }

    private PutObjectResult put(final PutObjectRequest request, OSSAsyncTask<?> task)
            throws ClientException, ServiceException {
        final OSSProgressCallback<PutObjectRequest> callback = request.getProgressCallback();
        String eTag = store(request.getBucketName(), request.getObjectKey(), request.getUploadFilePath(),
                request.getMetadata(), callback == null ? null : new Progress() {
                    @Override
                    public void onProgress(long current, long total) {
                        callback.onProgress(request, current, total);
                    }
                }, task);
        // The request id is a random UUID made on this side, where the SDK takes it from the
        // server's response.
        return new PutObjectResult(200, eTag, UUID.randomUUID().toString());
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        return put(request, null);
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<PutObjectResult>();
        task.setFuture(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    PutObjectResult result = put(request, task);
                    if (callback != null) {
                        callback.onSuccess(request, result);
                    }
                } catch (ClientException e) {
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                } catch (ServiceException e) {
                    if (callback != null) {
                        callback.onFailure(request, null, e);
                    }
                }
            }
        }));
        return task;
    }

    /**
     * This copies the whole file in one pass, like asyncPutObject, with no parts and no saved
     * record to resume from, and it passes store neither metadata nor a progress callback. The
     * SDK's resumable upload sends the file in parts and can continue an interrupted upload.
     */
    @Override
    public OSSAsyncTask<ResumableUploadResult> asyncResumableUpload(final ResumableUploadRequest request,
            final OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        final OSSAsyncTask<ResumableUploadResult> task = new OSSAsyncTask<ResumableUploadResult>();
        task.setFuture(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    store(request.getBucketName(), request.getObjectKey(), request.getUploadFilePath(),
                            null, null, task);
                    if (callback != null) {
                        callback.onSuccess(request, new ResumableUploadResult(200));
                    }
                } catch (ClientException e) {
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                } catch (ServiceException e) {
                    if (callback != null) {
                        callback.onFailure(request, null, e);
                    }
                }
            }
        }));
        return task;
    }
}
