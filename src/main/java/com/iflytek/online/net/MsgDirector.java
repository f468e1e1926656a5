/*
 * Process-wide registry of websocket senders keyed by op code, created on the first instance()
 * call and owning the single SessionManager that MeetReceiver reaches through instance(). register
 * builds the sender type for an op code at most once. connect, disConnect and setReceiver act on
 * the registered senders, and the typed getters look a sender up and cast it.
 */
package com.iflytek.online.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgDirector {
    private static MsgDirector sMsgService = null;

    private SessionManager mSessionManager = null;
    /**
     * Holds at most one sender per op code, since register skips op codes already present.
     */
    private List<WebsocketControl.IMsgSender> mList = new ArrayList<WebsocketControl.IMsgSender>();

    public static final int IM_SERVICE_ID = 0;
    // 大班课
    public static final int MEET_SERVICE_ID = 1;
    // 微格教学
    public static final int MIRCO_SERVICE_ID = 2;
    // 小班课
    public static final int LIGHT_CLASS_SERVICE_ID = 3;
    public static final String TRAFFIC_OK_MSG = "OK";

    /**
     * Created on the first call; later calls return the same director.
     */
    public static MsgDirector instance() {
        if (sMsgService == null) {
            sMsgService = new MsgDirector();
        }
        return sMsgService;
    }

    protected MsgDirector() {
        mSessionManager = new SessionManager();
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    /** 注册一个 */
    public void register(Context mContext, int opCode) {
        if (existSender(opCode))
            return;
        WebsocketControl.IMsgSender mSender = null;
        switch (opCode) {
            case IM_SERVICE_ID:
                mSender = new IMSender(mContext, opCode);//消息
                break;
            case MEET_SERVICE_ID:
                mSender = new MeetSender(mContext, opCode);
                mSender.setClassPrefix("m_", false);
                break;
            case MIRCO_SERVICE_ID:
                mSender = new MeetSender(mContext, opCode);
                mSender.setClassPrefix("", true);
                break;
            case LIGHT_CLASS_SERVICE_ID:
                mSender = new LightClassSender(mContext, opCode);
                mSender.setClassPrefix("", false);
                break;
        }
        if (mSender != null)
            mList.add(mSender);
    }

    public void removeSender(int opCode) {
        // Walks backwards so that removing at index i does not shift an unvisited element into
        // that index.
        for (int i = mList.size() - 1; i >= 0; i--) {
            WebsocketControl.IMsgSender mSender = mList.get(i);
            if (mSender.getOpCode() == opCode) {
                mList.remove(i);
            }
        }
    }

    private boolean existSender(int opCode) {
        for (WebsocketControl.IMsgSender s : mList) {
            if (s.getOpCode() == opCode) return true;
        }
        return false;
    }

    /**
     * Returns the first sender with the op code, or null when none is registered.
     */
    public WebsocketControl.IMsgSender findSender(int opCode) {
        Iterator<WebsocketControl.IMsgSender> iterator = mList.iterator();
        while (iterator.hasNext()) {
            WebsocketControl.IMsgSender s = iterator.next();
            if (s.getOpCode() == opCode) return s;
        }
        return null;
    }

    public void connect() {
        for (WebsocketControl.IMsgSender s : mList) {
            s.connect();
        }
    }

    public void disConnect() {
        for (WebsocketControl.IMsgSender s : mList) {
            s.disConnect();
        }
    }

    public void unRegister() {
        // Every sender is disconnected before the list is dropped.
        disConnect();
        mList.clear();
    }

    public void setReceiver(int opCode, MeetReceiver.IReceiver_Sink receive) {
        WebsocketControl.IMsgSender sender = findSender(opCode);
        if (sender != null) {
            // Does nothing when the op code has not been registered.
            sender.setReceiver(receive);
        }
    }

    /**
     * Each typed getter returns null when its op code was never registered; the casts match the
     * classes register creates for that op code.
     */
    public IMSender getIMSender() {
        WebsocketControl.IMsgSender sender = findSender(IM_SERVICE_ID);
        return (IMSender) sender;
    }

    public MeetSender getMeetSender() {
        WebsocketControl.IMsgSender sender = findSender(MEET_SERVICE_ID);
        return (MeetSender) sender;
    }

    public LightClassSender getLightClassSender() {
        WebsocketControl.IMsgSender sender = findSender(LIGHT_CLASS_SERVICE_ID);
        return (LightClassSender) sender;
    }

    public MeetSender getMircoSender() {
        WebsocketControl.IMsgSender sender = findSender(MIRCO_SERVICE_ID);
        return (MeetSender) sender;

    }

    /** 消息传送接口 */
    public interface ITrafficListener {
        /**
         * SessionManager calls this with code 0 and TRAFFIC_OK_MSG after roster changes.
         */
        public void onFinish(int code, String desc);
    }


}
