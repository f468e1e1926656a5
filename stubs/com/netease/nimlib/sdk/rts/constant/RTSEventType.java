/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * reached here. Logins and new sessions fail as they do when the server can't be reached,
 * local state (status, observers, locally saved messages) is kept, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts.constant;

public enum RTSEventType {
    CALLEE_ACK_AGREE, CALLEE_ACK_REJECT, CALLEE_ONLINE_CLIENT_ACK_AGREE
}
