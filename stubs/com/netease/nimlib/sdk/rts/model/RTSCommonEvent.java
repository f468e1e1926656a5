/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * reached here. Logins and new sessions fail as they do when the server can't be reached,
 * local state (status, observers, locally saved messages) is kept, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts.model;

import java.io.Serializable;

/**
 * An event of a session, such as the peer hanging up.
 * The stand-in gets none from a server, so nothing builds it.
 */
public class RTSCommonEvent implements Serializable {
}
