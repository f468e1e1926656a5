/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * had here. A plain stand-in that runs in the app's process: a login with an account and a token
 * succeeds, whiteboard sessions and messages are kept in this process, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.sdk.rts.constant.RTSEventType;

/**
 * The callee's answer to a call, and whether the channels are ready.
 * The stand-in gets none from a server, so nothing builds it.
 */
public class RTSCalleeAckEvent extends RTSCommonEvent {

    private RTSEventType event;
    private boolean tunReady;

    public RTSEventType getEvent() {
        return event;
    }

    public boolean isTunReady() {
        return tunReady;
    }
}
