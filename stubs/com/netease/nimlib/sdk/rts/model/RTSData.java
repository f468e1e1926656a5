/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * had here. A plain stand-in that runs in the app's process: a login with an account and a token
 * succeeds, whiteboard sessions and messages are kept in this process, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts.model;

import java.io.Serializable;

/**
 * A whiteboard session: its id, the peer's account and the extra text the caller sent.
 */
public class RTSData implements Serializable {

    private String sessionId;
    private String account;
    private String extra;

    public RTSData(String sessionId, String account, String extra) {
        this.sessionId = sessionId;
        this.account = account;
        this.extra = extra;
    }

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
