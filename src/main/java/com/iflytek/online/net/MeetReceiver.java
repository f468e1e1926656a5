/*
 * Takes messages from a websocket connection, filters them, and either lets the shared
 * SessionManager consume them or queues them with a priority for later delivery on the handler's
 * thread. dispatchMsg stamps the heartbeat time, drops subscription-send notices and heartbeats,
 * and skips old history through per-session message indexes. Queued messages are drained by
 * onDispatchQueue, which keeps rescheduling itself through MSG_RECV_PDU while a connection is
 * alive. onOpen clears the queue and subscribes; onClose closes the queue and reports a close or a
 * failure to the sink. setSender has to be called before messages arrive, because dispatching
 * reads the sender and the downloader it creates.
 */
package com.iflytek.online.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.elpmobile.utils.KeyValuePair;
import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.elpmobile.websocket.param.ParamCommand;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MeetReceiver implements WebsocketControl.IMsgReceiver {
    /**
     * Sink supplied by the owner: getPriority sets the priority stored on each Param before it is
     * queued, and dispatchMsg receives the Param when the queue is drained.
     */
    public interface IReceiver_Sink {
        public void dispatchMsg(WebsocketControl.IMsgSender control, Param p);

        public void onOpen(WebsocketControl.IMsgSender control);

        public void onClose(WebsocketControl.IMsgSender control);

        public void onFail(WebsocketControl.IMsgSender control);

        int getPriority(Param p);
    }


    private MeetSender mSender = null;
    /**
     * Refreshed by every incoming message, not only heartbeats; the constructor seeds it so isLive
     * reports true for the first 10 seconds.
     */
    private long mLastHeartTime = 0;
    private IReceiver_Sink mReceiver = null;

    /**
     * Created by setSender, so setOnFileListener has no effect before then.
     */
    private FileDownloader mFileDownloader = null;

    /** 是否有一个活动的连接，没有则不调用Close方法了 */
    private boolean mAliveConnection = false;
    /** 消息队列 */
    private TP_Message_Queue mTPQueue = new TP_Message_Queue();
    /** 队列分发消息用的handler */
    private Handler mHandler = null;
    /** 收到过哪些sessionid的消息 */
    private Set<String> mSessionIds = new HashSet<String>();
    /** 记录每个会话最新的消息索引，避免处理历史会话的pdu太多。 */
    private Map<String, KeyValuePair<Integer, Long>> mPduIndexes = new HashMap<String, KeyValuePair<Integer, Long>>();
    /** 针对大班课与微格教学订阅指定聊天室不同制定 */
    private boolean mIsSubsCast = false;
    public static final int MSG_RECV_PDU = 1;
    public static final String heartbeat_callback = "chat.heartbeat";
    public static final String onsubscribe_callback = "chat.onsubscribe";

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the receiver has to be
     * constructed on a thread that has one, and queued messages are dispatched on that thread.
     */
    public MeetReceiver(boolean isSubsCast) {
        createHandler();
        this.mIsSubsCast = isSubsCast;
        mLastHeartTime = System.currentTimeMillis();
    }

    protected void createHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Once onClose clears mAliveConnection, a pending tick does nothing and does not
                // reschedule, which ends the drain cycle until the next open.
                if (mAliveConnection) {
                    onDispatchQueue();
                }
            }
        };
    }

    public void setOnFileListener(FileDownloader.IDownloadLister listener) {
        if (mFileDownloader != null) {
            mFileDownloader.setOnDownloadLister(listener);
        }
    }

    public void setSender(MeetSender s) {
        mSender = s;
        mFileDownloader = new FileDownloader(s);
    }

    public void setReceiver(IReceiver_Sink r) {
        mReceiver = r;
    }

    public FileDownloader getDownloader() {
        return mFileDownloader;
    }

    /**
     * Live means any message within the last 10 seconds: a last message at 1000 ms and now at
     * 10999 ms gives 9999, which is live; at 11000 ms it is not.
     */
    public boolean isLive() {
        long he = System.currentTimeMillis() - mLastHeartTime;
        return he < 10 * 1000;
    }

    public long getHeartTime() {
        return System.currentTimeMillis() - mLastHeartTime;
    }

    @Override
    public void dispatchMsg(WebsocketControl control, Param p) {
        final String CALLBACK_SUBES = "ns.onsubsend";
        String method = p.getMethod();

        if (method.equalsIgnoreCase("chat.onupload_req")) {
            ManageLog.Action("收到CALLBACK_UPLOAD_REQ信息：id=" + p.getString(2));
        }
        // Stamped before any filtering, so heartbeats and the ignored notices still keep the
        // connection live.
        mLastHeartTime = System.currentTimeMillis();
        if (CALLBACK_SUBES.equalsIgnoreCase(method)) {
            return;
        }

        if (method.equals("chat.onsub_send")) {
            // A false result means the session is one this receiver already subscribed to or the
            // message index is not newer, so the message is dropped.
            if (!processSubSend(mSender, p)) {
                return;
            }
        } else if (onsubscribe_callback.equalsIgnoreCase(method)) {
            // There is no return here: after the session id is recorded, the subscribe reply still
            // goes on to the session manager or to the queue below.
            mSender.setAlive(true);
            String session_id = p.getString(2);
            mSender.setSessionId(session_id);
            mSessionIds.add(session_id);
        } else if (heartbeat_callback.equalsIgnoreCase(method)) {
            return;
        }

        boolean bDispath = false;
        // When the sender's class id starts with "m_", the session manager is skipped and every
        // message that got this far is queued.
        if (!hasPerfix()) {
            bDispath = MsgDirector.instance().getSessionManager().dispatchMsg(mSender, p);
        }

        if (!bDispath) {
            // Without a sink the priority defaults to 2.
            if (mReceiver == null)
                p.SetPriority(2);
            else
                p.SetPriority(mReceiver.getPriority(p));
            mTPQueue.push_back(p);

            long currTime = System.currentTimeMillis();
            // Reschedules at most once per 10 ms: messages at 0, 4 and 12 ms schedule a tick at 0
            // and at 12 ms, and the message at 4 ms relies on the tick already pending.
            if (currTime - mLastRecvTime >= 10) {
                mHandler.removeMessages(MSG_RECV_PDU);
                mHandler.sendEmptyMessageDelayed(MSG_RECV_PDU, 10);
                mLastRecvTime = currTime;
            }
        }
    }

    private boolean hasPerfix() {
        String prefix = mSender.getClsId();
        return prefix.startsWith("m_");
    }

    public static final int MSG_RECV_PDU_TIME = 10;
    private long mLastRecvTime = 0;

    /**
     * 从队列中分发消息。<br>
     * (1) 如果获取不到消息了，则20msec后再检查。<br>
     * (2) 如果再次取到已分发过的消息，则放回队首，100msec后再检查。<br>
     */
    public void onDispatchQueue() {
        long time = 20;
        Param pPdu = null;
        Param first = null;

        for (;;) {
            pPdu = mTPQueue.pop_front();
            if (pPdu == null) {
                time = 20;
                break;
            }
            // first holds the last dispatched Param; if handling it put it back at the front
            // through pushPdu, the next pop returns the same object, so it is re-queued and
            // retried after 100 ms instead of looping.
            if (pPdu == first) {
                mTPQueue.push_front(pPdu);
                time = 100;
                break;
            }

            onDispatchMsg(pPdu);
            first = pPdu;
        }

        // The drain always reschedules itself, so while the connection is alive the queue is
        // polled every 20 ms even when empty.
        mHandler.removeMessages(MSG_RECV_PDU);
        mHandler.sendEmptyMessageDelayed(MSG_RECV_PDU, time);
    }

    public void onDispatchMsg(Param pPdu) {
        if (mReceiver != null) {
            mReceiver.dispatchMsg(mSender, pPdu);
        }
        // The downloader sees a message only once a download listener is set, and it gets each
        // message after the sink.
        if (mFileDownloader.getOnDownloadLister() != null)
            mFileDownloader.Execute(pPdu);
    }

    public void pushPdu(Param pdu, boolean front) {
        if (front)
            mTPQueue.push_front(pdu);
        else
            mTPQueue.push_back(pdu);
    }

    @Override
    public void onOpen(WebsocketControl control) {
        mSender.setAlive(true);
        // Clears whatever was queued for a previous connection before subscribing on the new one.
        mTPQueue.clear();
        mSender.sendStartContent();
        //发送订阅信息
        mSender.sendBinaryMessage(ParamCommand.getSubScribeBytes(onsubscribe_callback, mSender
            .getClsId(), mSender.getUserRole(), mSender.getUId(),
            mSender.getUserName(), mIsSubsCast, 10000L));

        // The subscription is sent for any opened control, but only the sender's current
        // connection marks the receiver alive and notifies the sink.
        if (mSender.getConnection() == control) {
            mAliveConnection = true;
            if (mReceiver != null)
                mReceiver.onOpen(mSender);
        }
    }

    @Override
    public void onClose(WebsocketControl control) {
        // The queue is closed for any closed control, even one that is not the sender's current
        // connection.
        mTPQueue.close();
        if (mSender.getConnection() == control) {
            Log.i("WebSocket", "setAlive =false 执行");
            mSender.setAlive(false);
            if (mReceiver != null) {
                // A close that was never preceded by onOpen for the current connection is reported
                // as a failure instead of a close.
                if (mAliveConnection)
                    mReceiver.onClose(mSender);
                else
                    mReceiver.onFail(mSender);
            }

            mAliveConnection = false;
        }
        mSessionIds.remove(control.getSessionId());
    }

    /**
     * Returns true when the message should be dispatched. Field 1 carries a service id and a
     * message id parsed by WebsocketControl; the last field is a time. With uid s1 stored as (5,
     * 900), id 6 at time 900 passes and stores (6, 900); id 4 at time 900 is then dropped, because
     * 900 is not below 900 and 4 is not above 6; id 3 at time 2000 passes because the stored time
     * is older, and it stores (3, 2000).
     */
    private boolean processSubSend(WebsocketControl.IMsgSender sender, Param p) {
        String clsId = p.getString(1);
        String strTime = p.getString(p.getSize() - 1);
        long time = StringUtils.parseLong(strTime, 0);

        String uid = WebsocketControl.parseServiceId(clsId);
        // Without a parsable service id the message is dispatched unfiltered.
        if (TextUtils.isEmpty(uid))
            return true;
        // 已经订阅过了
        if (mSessionIds.contains(uid)) {
            return false;
        }

        int id = WebsocketControl.parseMessageId(clsId);
        int lastId = getLastMessageId(uid, time);
        if (id > lastId) {
            if (mPduIndexes.containsKey(uid)) {
                KeyValuePair<Integer, Long> value = mPduIndexes.get(uid);
                value.setKey(id);
                value.setValue(time);
            } else {
                mPduIndexes.put(uid,
                    new KeyValuePair<Integer, Long>(id, time));
            }
        } else {
            return false;
        }
        return true;
    }

    /** 如果存在历史记录则返回最后一次记录的id，否则返回-1 */
    private int getLastMessageId(String uid, long time) {
        // A stored record whose time is older than the incoming time counts as absent, so a later
        // message passes whatever its index.
        int nLastId = -1;
        if (mPduIndexes.containsKey(uid)) {
            KeyValuePair<Integer, Long> value = mPduIndexes.get(uid);
            // 如果进入的时间时已经超过了上次的pdu的时间
            if (value.getValue() < time) {
                nLastId = -1;
            } else {
                nLastId = value.getKey();
            }
        }
        return nLastId;
    }

}
