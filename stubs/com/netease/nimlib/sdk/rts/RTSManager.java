/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * had here. A plain stand-in that runs in the app's process: a login with an account and a token
 * succeeds, whiteboard sessions and messages are kept in this process, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Results;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.rts.constant.RTSTimeOutEvent;
import com.netease.nimlib.sdk.rts.constant.RTSTunType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;
import com.netease.nimlib.sdk.rts.model.RTSOnlineAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Whiteboard sessions, kept in this process. A logged-in client starts one (its id, peer account
 * and the data sent on it are kept until it is closed); accepting or sending a command works on a
 * kept session. No peer answers here, so no incoming session or event arrives. Observers are kept
 * per session until the session is closed.
 */
public final class RTSManager {

    private static final RTSManager INSTANCE = new RTSManager();

    private final Map<String, List<Object>> observers = new HashMap<String, List<Object>>();
    private final Set<String> muted = new HashSet<String>();
    private final Set<String> speakerOn = new HashSet<String>();
    private final Map<String, RTSData> sessions = new HashMap<String, RTSData>();
    private final Map<String, List<byte[]>> sent = new HashMap<String, List<byte[]>>();
    private int nextId;

    private RTSManager() {
    }

    public static RTSManager getInstance() {
        return INSTANCE;
    }

    private synchronized void observe(String sessionId, Object observer, boolean register) {
        List<Object> list = observers.get(sessionId);
        if (register) {
            if (list == null) {
                list = new ArrayList<Object>();
                observers.put(sessionId, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else if (list != null) {
            list.remove(observer);
            if (list.isEmpty()) {
                observers.remove(sessionId);
            }
        }
    }

    /** Returns the new session's id, or null when the request is refused at once (not logged in). */
    public String start(String account, List<RTSTunType> tunTypes, RTSOptions options, RTSNotifyOption notifyOption,
                        final RTSCallback<RTSData> callback) {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return null;
        }
        final RTSData data;
        synchronized (this) {
            data = new RTSData("rts-" + (++nextId), account, notifyOption == null ? null : notifyOption.extendMessage);
            sessions.put(data.getSessionId(), data);
            sent.put(data.getSessionId(), new ArrayList<byte[]>());
        }
        answer(callback, true, data);
        return data.getSessionId();
    }

    /** The open session of this id, or null. */
    public synchronized RTSData getSession(String sessionId) {
        return sessions.get(sessionId);
    }

    /** What was sent on an open session's TCP channel, oldest first. */
    public synchronized List<byte[]> getSentData(String sessionId) {
        List<byte[]> list = sent.get(sessionId);
        return list == null ? new ArrayList<byte[]>() : new ArrayList<byte[]>(list);
    }

    private <T> void answer(final RTSCallback<T> callback, final boolean ok, final T value) {
        if (callback != null) {
            Results.post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        callback.onSuccess(value);
                    } else {
                        callback.onFailed(Results.CODE_UNREACHABLE);
                    }
                }
            });
        }
    }

    public boolean accept(String sessionId, RTSOptions options, final RTSCallback<Boolean> callback) {
        boolean open = getSession(sessionId) != null;
        answer(callback, open, Boolean.TRUE);
        return open;
    }

    public boolean close(String sessionId, final RTSCallback<Void> callback) {
        synchronized (this) {
            observers.remove(sessionId);
            sessions.remove(sessionId);
            sent.remove(sessionId);
            muted.remove(sessionId);
            speakerOn.remove(sessionId);
        }
        if (callback != null) {
            Results.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(null);
                }
            });
        }
        return true;
    }

    public boolean sendControlCommand(String sessionId, String command, final RTSCallback<Void> callback) {
        boolean open = getSession(sessionId) != null;
        answer(callback, open, (Void) null);
        return open;
    }

    /** Sends on an open session's TCP channel: the bytes are kept with the session. */
    public synchronized boolean sendData(RTSTunData data) {
        List<byte[]> list = sent.get(data.getSessionId());
        if (list == null) {
            return false;
        }
        list.add(java.util.Arrays.copyOf(data.getData(), data.getLength()));
        return true;
    }

    public synchronized void setMute(String sessionId, boolean mute) {
        if (mute) {
            muted.add(sessionId);
        } else {
            muted.remove(sessionId);
        }
    }

    public synchronized void setSpeaker(String sessionId, boolean on) {
        if (on) {
            speakerOn.add(sessionId);
        } else {
            speakerOn.remove(sessionId);
        }
    }

    public void observeCalleeAckNotification(String sessionId, Observer<RTSCalleeAckEvent> observer, boolean register) {
        observe(sessionId, observer, register);
    }

    public void observeOnlineAckNotification(String sessionId, Observer<RTSOnlineAckEvent> observer, boolean register) {
        observe(sessionId, observer, register);
    }

    public void observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register) {
        observe(sessionId, observer, register);
    }

    public void observeHangUpNotification(String sessionId, Observer<RTSCommonEvent> observer, boolean register) {
        observe(sessionId, observer, register);
    }

    public void observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register) {
        observe(sessionId, observer, register);
    }

    public void observeTimeoutNotification(String sessionId, Observer<RTSTimeOutEvent> observer, boolean register) {
        observe(sessionId, observer, register);
    }

    public void observeControlNotification(String sessionId, Observer<RTSControlEvent> observer, boolean register) {
        observe(sessionId, observer, register);
    }
}
