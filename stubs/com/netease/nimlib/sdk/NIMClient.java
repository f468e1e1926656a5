/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * reached here. Logins and new sessions fail as they do when the server can't be reached,
 * local state (status, observers, locally saved messages) is kept, and callbacks come on the
 * main thread.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry: its services by interface, and the login state. A login can't reach the server
 * and fails with Results.CODE_UNREACHABLE, so the state stays UNLOGIN.
 */
public final class NIMClient {

    private static StatusCode status = StatusCode.UNLOGIN;
    private static final List<Observer<StatusCode>> STATUS_OBSERVERS = new ArrayList<Observer<StatusCode>>();
    private static final List<IMMessage> LOCAL_MESSAGES = new ArrayList<IMMessage>();

    private static final AuthService AUTH = new AuthService() {
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            return Results.failed(Results.CODE_UNREACHABLE);
        }

        @Override
        public void logout() {
            setStatus(StatusCode.UNLOGIN);
        }
    };

    private static final AuthServiceObserver AUTH_OBSERVER = new AuthServiceObserver() {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            synchronized (STATUS_OBSERVERS) {
                if (register) {
                    STATUS_OBSERVERS.add(observer);
                } else {
                    STATUS_OBSERVERS.remove(observer);
                }
            }
        }
    };

    private static final MsgService MSG = new MsgService() {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
            msg.setStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.fail);
            saveLocally(msg);
            return Results.failed(Results.CODE_UNREACHABLE);
        }

        @Override
        public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
            saveLocally(msg);
            return Results.success(null);
        }
    };

    private NIMClient() {
    }

    private static void saveLocally(IMMessage msg) {
        synchronized (LOCAL_MESSAGES) {
            LOCAL_MESSAGES.add(msg);
        }
    }

    private static void setStatus(final StatusCode code) {
        if (status == code) {
            return;
        }
        status = code;
        final List<Observer<StatusCode>> observers;
        synchronized (STATUS_OBSERVERS) {
            observers = new ArrayList<Observer<StatusCode>>(STATUS_OBSERVERS);
        }
        Results.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<StatusCode> o : observers) {
                    o.onEvent(code);
                }
            }
        });
    }

    public static StatusCode getStatus() {
        return status;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return (T) AUTH;
        } else if (clazz == AuthServiceObserver.class) {
            return (T) AUTH_OBSERVER;
        } else if (clazz == MsgService.class) {
            return (T) MSG;
        }
        throw new IllegalArgumentException("no such service: " + clazz.getName());
    }
}
