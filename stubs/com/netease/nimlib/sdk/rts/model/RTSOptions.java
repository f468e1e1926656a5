/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * had here. A plain stand-in that runs in the app's process: a login with an account and a token
 * succeeds, whiteboard sessions and messages are kept in this process, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts.model;

/** Whether the session's audio and TCP channels are recorded. */
public class RTSOptions {

    private boolean recordAudioTun;
    private boolean recordTCPTun;

    public RTSOptions setRecordAudioTun(boolean record) {
        recordAudioTun = record;
        return this;
    }

    public RTSOptions setRecordTCPTun(boolean record) {
        recordTCPTun = record;
        return this;
    }
}
