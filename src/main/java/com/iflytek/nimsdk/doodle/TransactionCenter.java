/*
 * A process-wide singleton that moves whiteboard messages between the real-time session and local
 * listeners. sendToRemote packs each Transaction, joins them with ';', and sends the UTF-8 bytes
 * through the RTS tunnel to one account. onReceive splits incoming text on ';', unpacks each
 * piece, and hands the parsed list to the observer registered for that session id. Observer
 * registration and lookup share a lock.
 */
package com.iflytek.nimsdk.doodle;

import android.util.Log;

import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白板事务的收发中心：把事务打包后通过实时会话通道发出，并把收到的数据解包后交给该会话的观察者。
 */
public class TransactionCenter {
    private static final String TAG = "TransactionCenter";
    private static TransactionCenter sInstance;

    /**
     * One observer per session id; registering again for the same id replaces the previous
     * observer.
     */
    private final Map<String, TransactionObserver> observers = new HashMap<String, TransactionObserver>();

    public static synchronized TransactionCenter getInstance() {
        if (sInstance == null) {
            sInstance = new TransactionCenter();
        }
        return sInstance;
    }

    public synchronized void registerObserver(String sessionId, TransactionObserver observer) {
        observers.put(sessionId, observer);
    }

    public synchronized void unregisterObserver(String sessionId) {
        observers.remove(sessionId);
    }

    /**
     * 收到对端发来的数据
     */
    public void onReceive(String sessionId, String data) {
        TransactionObserver observer;
        // Only the lookup holds the lock; the observer is called outside it.
        synchronized (this) {
            observer = observers.get(sessionId);
        }
        // Data for a session with no observer, or null data, is dropped.
        if (observer == null || data == null) {
            return;
        }
        List<Transaction> transactions = new ArrayList<Transaction>();
        // Empty pieces are skipped, and each piece that fails to unpack is dropped on its own, so
        // one bad item does not lose the rest of the batch.
        for (String item : data.split(";")) {
            if (item.length() == 0) {
                continue;
            }
            Transaction t = Transaction.unpack(item);
            if (t != null) {
                transactions.add(t);
            }
        }
        // The observer is not called when nothing in the data could be parsed.
        if (transactions.size() > 0) {
            observer.onTransaction(transactions);
        }
    }

    /**
     * 发送事务到对端
     */
    public void sendToRemote(String sessionId, String toAccount, List<Transaction> transactions) {
        // A null or empty list sends nothing.
        if (transactions == null || transactions.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Transaction t : transactions) {
            // Every item is followed by ';', the separator onReceive splits on; for example two
            // starts become "1:0.5,0.5:0:0:;2:0.6,0.5:0:0:;".
            sb.append(t.pack()).append(';');
        }
        try {
            byte[] bytes = sb.toString().getBytes("UTF-8");
            RTSTunData channelData = new RTSTunData(sessionId, toAccount, bytes, bytes.length);
            // A failed send is only logged; the transactions are not retried or kept.
            boolean isSend = RTSManager.getInstance().sendData(channelData);
            if (!isSend) {
                Log.e(TAG, "send data failed, size = " + transactions.size());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
