/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * reached here. Logins and new sessions fail as they do when the server can't be reached,
 * local state (status, observers, locally saved messages) is kept, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts.model;

import java.io.Serializable;

/**
 * A whiteboard session: its id, the peer's account and the extra text the caller sent.
 * The stand-in gets none from a server, so nothing builds it.
 */
public class RTSData implements Serializable {

    private String sessionId;
    private String account;
    private String extra;

    public String getSessionId() {
        return sessionId;
    }

    public String getAccount() {
        return account;
    }

    public String getExtra() {
        return extra;
    }
}
