/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * reached here. Logins and new sessions fail as they do when the server can't be reached,
 * local state (status, observers, locally saved messages) is kept, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Results;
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
 * Whiteboard sessions. Starting one needs the server, so start() refuses at once (null); an
 * incoming session can't arrive, and accepting or sending a command on one fails. Observers are
 * kept per session until the session is closed.
 */
public final class RTSManager {

    private static final RTSManager INSTANCE = new RTSManager();

    private final Map<String, List<Object>> observers = new HashMap<String, List<Object>>();
    private final Set<String> muted = new HashSet<String>();
    private final Set<String> speakerOn = new HashSet<String>();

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

    /** Returns the new session's id, or null when the request is refused at once, as here. */
    public String start(String account, List<RTSTunType> tunTypes, RTSOptions options, RTSNotifyOption notifyOption,
                        RTSCallback<RTSData> callback) {
        return null;
    }

    public boolean accept(String sessionId, RTSOptions options, final RTSCallback<Boolean> callback) {
        if (callback != null) {
            Results.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(Results.CODE_UNREACHABLE);
                }
            });
        }
        return false;
    }

    public boolean close(String sessionId, final RTSCallback<Void> callback) {
        synchronized (this) {
            observers.remove(sessionId);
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
        if (callback != null) {
            Results.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(Results.CODE_UNREACHABLE);
                }
            });
        }
        return false;
    }

    /** Sends on the session's TCP channel. No session can be open without the server, so nothing is sent. */
    public boolean sendData(RTSTunData data) {
        return false;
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
