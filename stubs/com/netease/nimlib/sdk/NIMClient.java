/*
 * Stand-in for the NetEase IM and whiteboard SDK (com.netease.nimlib.sdk): its servers can't be
 * had here. A plain stand-in that runs in the app's process: a login with an account and a token
 * succeeds, whiteboard sessions and messages are kept in this process, and callbacks come on the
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
 * The SDK's entry: its services by interface, and the login state. A login with an account and a
 * token succeeds (LOGINED); one without fails with Results.CODE_BAD_ACCOUNT. Sent messages are kept.
 */
public final class NIMClient {

    private static StatusCode status = StatusCode.UNLOGIN;
    private static String account;
    private static final List<Observer<StatusCode>> STATUS_OBSERVERS = new ArrayList<Observer<StatusCode>>();
    private static final List<IMMessage> LOCAL_MESSAGES = new ArrayList<IMMessage>();

    private static final AuthService AUTH = new AuthService() {
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || empty(info.getAccount()) || empty(info.getToken())) {
                return Results.failed(Results.CODE_BAD_ACCOUNT);
            }
            account = info.getAccount();
            setStatus(StatusCode.LOGINED);
            return Results.success(info);
        }

        @Override
        public void logout() {
            account = null;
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
            if (status != StatusCode.LOGINED) {
                msg.setStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.fail);
                saveLocally(msg);
                return Results.failed(Results.CODE_UNREACHABLE);
            }
            msg.setFromAccount(account);
            msg.setStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.success);
            saveLocally(msg);
            return Results.success(null);
        }

        @Override
        public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
            saveLocally(msg);
            return Results.success(null);
        }
    };

    private NIMClient() {
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The account logged in, or null. */
    public static String getAccount() {
        return account;
    }

    /** The messages sent and saved in this process, oldest first. */
    public static List<IMMessage> getMessages() {
        synchronized (LOCAL_MESSAGES) {
            return new ArrayList<IMMessage>(LOCAL_MESSAGES);
        }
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
