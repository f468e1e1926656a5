/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * reached here. Logins and new sessions fail as they do when the server can't be reached,
 * local state (status, observers, locally saved messages) is kept, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.sdk.rts.constant.RTSEventType;

/**
 * The answer the callee gave on another of its clients (see ClientType).
 * The stand-in gets none from a server, so nothing builds it.
 */
public class RTSOnlineAckEvent extends RTSCommonEvent {

    private int clientType;
    private RTSEventType event;

    public int getClientType() {
        return clientType;
    }

    public RTSEventType getEvent() {
        return event;
    }
}
