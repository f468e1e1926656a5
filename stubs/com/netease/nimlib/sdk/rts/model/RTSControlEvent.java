/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * reached here. Logins and new sessions fail as they do when the server can't be reached,
 * local state (status, observers, locally saved messages) is kept, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts.model;

/**
 * A control command the peer sent.
 * The stand-in gets none from a server, so nothing builds it.
 */
public class RTSControlEvent extends RTSCommonEvent {

    private String commandInfo;

    public String getCommandInfo() {
        return commandInfo;
    }
}
