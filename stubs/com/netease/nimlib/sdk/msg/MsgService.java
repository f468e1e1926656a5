/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * reached here. Logins and new sessions fail as they do when the server can't be reached,
 * local state (status, observers, locally saved messages) is kept, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgService {

    /** Sending needs the server: the message is kept locally with status fail. */
    InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend);

    InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify);
}
