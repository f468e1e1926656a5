/*
 * Batches outgoing whiteboard messages for one session so they go out in fewer packets. Each send
 * call adds to a cache and, if no flush is pending, posts one flush 60 ms later on the main
 * looper. The flush sends a snapshot of the cache through TransactionCenter in the order the calls
 * were made. end flushes what is left, stops accepting messages, cancels the pending flush and
 * removes this session's observer. Every send method, whatever its name, queues in the same way.
 */
package com.iflytek.nimsdk.doodle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个白板会话的事务发送管理：事务先进缓存，每隔一小段时间批量发给对端，以减少发包数量。
 */
public class TransactionManager {
    /**
     * Delay in milliseconds between the first queued message and its flush; messages arriving in
     * that window go out in the same batch.
     */
    private static final int SEND_INTERVAL = 60; // ms

    private final String sessionId;
    private final String toAccount;
    /**
     * Bound to the main looper, so the flush always runs on the main thread.
     */
    private final Handler handler;
    private final List<Transaction> cache = new ArrayList<Transaction>();
    private boolean ended = false;
    /**
     * Set while a flush is posted, so a burst of sends posts only one flush task.
     */
    private boolean flushScheduled = false;

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public TransactionManager(String sessionId, String toAccount, Context context) {
        this.sessionId = sessionId;
        this.toAccount = toAccount;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Registers the observer under this manager's session id in the shared TransactionCenter.
     */
    public void registerTransactionObserver(TransactionObserver o) {
        TransactionCenter.getInstance().registerObserver(sessionId, o);
    }

    private synchronized void flush() {
        // Cleared first so the next send after this flush schedules a new one.
        flushScheduled = false;
        if (cache.isEmpty()) {
            return;
        }
        // The cache is copied and cleared under the lock, so sendToRemote gets a fixed list and
        // new sends start a fresh batch.
        List<Transaction> list = new ArrayList<Transaction>(cache);
        cache.clear();
        TransactionCenter.getInstance().sendToRemote(sessionId, toAccount, list);
    }

    private synchronized void send(Transaction t) {
        // After end, messages are dropped silently.
        if (!ended) {
            cache.add(t);
            if (!flushScheduled) {
                flushScheduled = true;
                handler.postDelayed(flushTask, SEND_INTERVAL);
            }
        }
    }

    public void sendStartTransaction(Transaction t) {
        send(t);
    }

    public void sendMoveTransaction(Transaction t) {
        send(t);
    }

    public void sendEndTransaction(Transaction t) {
        send(t);
    }

    public void sendRevokeTransaction(Transaction t) {
        send(t);
    }

    public void sendClearSelfTransaction(Transaction t) {
        send(t);
    }

    public void sendClearAckTransaction(Transaction t) {
        send(t);
    }

    public void sendTypeEraserTransaction(Transaction t) {
        send(t);
    }

    public void sendTypePenTransaction(Transaction t) {
        send(t);
    }

    public void sendChangeSizeTransaction(Transaction t) {
        send(t);
    }

    public void sendChangeColorTransaction(Transaction t) {
        send(t);
    }

    /**
     * The page and image methods build their own Transaction, while the ones above take one
     * already built.
     */
    public void sendPageNextTransaction() {
        send(new Transaction().makePageNextTransaction());
    }

    public void sendPageLastTransaction() {
        send(new Transaction().makePageLastTransaction());
    }

    public void sendPageCreateTransaction() {
        send(new Transaction().makePageCreateTransaction());
    }

    public void sendAddImageTransaction(String url) {
        send(new Transaction().makeAddImageTransaction(url));
    }

    /**
     * 结束会话：发出剩余事务，停止发送，注销观察者
     */
    public void end() {
        // Flushes before setting ended, so messages queued before end are still sent.
        flush();
        synchronized (this) {
            ended = true;
            cache.clear();
        }
        // Removes a flush that was already posted; with ended set and the cache empty it would do
        // nothing anyway.
        handler.removeCallbacks(flushTask);
        TransactionCenter.getInstance().unregisterObserver(sessionId);
    }
}
