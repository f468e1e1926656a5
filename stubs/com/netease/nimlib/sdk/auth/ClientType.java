/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * had here. A plain stand-in that runs in the app's process: a login with an account and a token
 * succeeds, whiteboard sessions and messages are kept in this process, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.auth;

/** The kind of client a peer is logged in on. */
public final class ClientType {

    public static final int Android = 1;
    public static final int Windows = 4;
    public static final int Web = 16;

    private ClientType() {
    }
}
