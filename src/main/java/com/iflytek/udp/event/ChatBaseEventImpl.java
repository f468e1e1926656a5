/*
 * Receives the IM SDK's login and link-close events and forwards them to listeners set from
 * outside. A login result goes to a one-shot Observer with its error code if one is set, otherwise
 * to the status listener's onConnect. A link close goes to a one-shot logout Observer and then
 * also to onDisconnect when a status listener is set. Each Observer is cleared after its single
 * call, so it must be set again before the next event it should see.
 */
package com.iflytek.udp.event;

import com.iflytek.udp.interfaces.IUdpStatusListener;

import java.util.Observer;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;

public class ChatBaseEventImpl implements ChatBaseEvent {
    private static final String TAG = ChatBaseEventImpl.class.getSimpleName();

    /**
     * 一次性观察者：收到登录/断线消息时以错误码回调，回调后即被清除
     */
    private Observer loginOkForLaunchObserver = null;
    private Observer logoutListener = null;

    private IUdpStatusListener mIUdpStatusListener;

    @Override
    public void onLoginMessage(int dwErrorCode) {
        // While a launch observer is pending, onConnect is skipped for this login.
        if (loginOkForLaunchObserver != null) {
            loginOkForLaunchObserver.update(null, dwErrorCode);
            loginOkForLaunchObserver = null;
        } else if (mIUdpStatusListener != null) {
            mIUdpStatusListener.onConnect();
        }
    }

    @Override
    public void onLinkCloseMessage(int dwErrorCode) {
        // 通知登出观察者后置空，只通知一次
        if (logoutListener != null) {
            logoutListener.update(null, dwErrorCode);
            logoutListener = null;
        }

        // Unlike login, this runs whether or not the logout observer was just notified.
        if (mIUdpStatusListener != null) {
            mIUdpStatusListener.onDisconnect();
        }
    }

    /**
     * 设置登录结果的观察者，收到下一条登录消息时以错误码回调一次，之后被清除；
     * 未设置时改为通知{@link IUdpStatusListener#onConnect()}
     */
    public void setLoginOkForLaunchObserver(Observer loginOkForLaunchObserver) {
        this.loginOkForLaunchObserver = loginOkForLaunchObserver;
    }

    public void setLogoutListener(Observer logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setIUdpStatusListener(IUdpStatusListener IUdpStatusListener) {
        this.mIUdpStatusListener = IUdpStatusListener;
    }
}
