/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * had here. A plain stand-in that runs in the app's process: a login with an account and a token
 * succeeds, whiteboard sessions and messages are kept in this process, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts.constant;

public enum RTSEventType {
    CALLEE_ACK_AGREE, CALLEE_ACK_REJECT, CALLEE_ONLINE_CLIENT_ACK_AGREE
}
