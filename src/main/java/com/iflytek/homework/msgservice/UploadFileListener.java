/*
 * Receives both websocket upload callbacks and file download callbacks through one shared object,
 * which instance() creates on its first call and returns on every later call. Every callback here
 * has an empty body: the boolean ones return false and the void ones do nothing, so no progress,
 * success, failure or cancel event changes any state.
 */
package com.iflytek.homework.msgservice;

import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.online.net.FileDownloader;
import com.iflytek.online.net.JSonParser;
import com.iflytek.online.net.WebsocketControl;

public class UploadFileListener implements WebsocketControl.IUploadFileListener, FileDownloader.IDownloadLister {

    private static UploadFileListener sUploadFileListener = null;

    public static UploadFileListener instance() {
        if (sUploadFileListener == null) {
            sUploadFileListener = new UploadFileListener();
        }
        return sUploadFileListener;
    }

    @Override
    public boolean onFailed(String cmd, String clientOnlyId, String reson) {
        return false;
    }

    @Override
    public boolean onCancel(String afid, String path) {
        return false;
    }

    @Override
    public void onUploadFinish(Param pdu, JSonParser parser, String filePath) {

    }

    @Override
    public void onDownloadFinsh(Param pdu, JSonParser parser, int total, String filePath) {

    }

    @Override
    public boolean onData(String myfileid, String clientOnlyId, long len) {
        return false;
    }

    @Override
    public boolean onSuccess(String afid, String fid, String path, String type) {
        return false;
    }

    @Override
    public void downloadNextBlock(final String fileid, final String offset, final String clientOnlyId,
                                  final int blockLen) {

    }

    /**
     * This overload takes the ids and payload as plain strings and, like the interface callbacks,
     * does nothing.
     */
    public void onUploadFinish(final String thisafid, final String fid, final String payload, final String clientOnlyId) {

    }

    /**
     * These two-argument event forms sit beside the interface methods and also only return false
     * or do nothing.
     */
    public boolean onFailed(String afid, String path) {
        return false;
    }

    public boolean onUncan(String afid, String path) {
        return false;
    }

    public void downloadFinsh() {

    }
}
