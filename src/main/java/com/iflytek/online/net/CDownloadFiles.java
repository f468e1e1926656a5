/*
 * Synchronized map from file id to upload details, shared by the threads that register and consume
 * uploads.
 */
package com.iflytek.online.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 待上传文件的信息表：上传前登记文件的接收角色、类型与是否要求对端接收，上传时按文件id取出。
 */
public class CDownloadFiles {

    /**
     * Receiving role, document command type and whether the peer is asked to receive the file.
     */
    public static class UploadInfo {
        public String Role;
        public boolean IsRecvFile;
        public WebsocketControl.COMMAND_TYPE DocType;

        public UploadInfo(String role, WebsocketControl.COMMAND_TYPE docType, boolean isRecvFile) {
            Role = role;
            DocType = docType;
            IsRecvFile = isRecvFile;
        }
    }

    private final Map<String, UploadInfo> mUploadInfos = new HashMap<String, UploadInfo>();

    /**
     * A second put for the same id replaces the earlier entry.
     */
    public synchronized void put(String key, String role, WebsocketControl.COMMAND_TYPE docType, boolean isRecvFile) {
        mUploadInfos.put(key, new UploadInfo(role, docType, isRecvFile));
    }

    /**
     * Returns null for an id that was never registered or has already been removed.
     */
    public synchronized UploadInfo get(String key) {
        return mUploadInfos.get(key);
    }

    public synchronized void remove(String key) {
        mUploadInfos.remove(key);
    }
}
