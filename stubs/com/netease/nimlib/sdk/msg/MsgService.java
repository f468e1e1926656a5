/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * had here. A plain stand-in that runs in the app's process: a login with an account and a token
 * succeeds, whiteboard sessions and messages are kept in this process, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgService {

    /** Sending needs a login: the message is kept with status success, or fail when logged out. */
    InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend);

    InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify);
}
