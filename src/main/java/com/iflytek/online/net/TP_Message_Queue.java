/*
 * Thread-safe list ordered by ascending priority value, with FIFO order kept among equal
 * priorities. push_front skips that ordering.
 */
package com.iflytek.online.net;

import com.iflytek.elpmobile.websocket.param.Param;

import java.util.LinkedList;

/**
 * 待分发消息的队列(线程安全)。push_back 按优先级入队：优先级数值小的排在前面，同优先级先进先出。
 * pop_front 取不到时返回 null，不阻塞。
 */
public class TP_Message_Queue {
    private final LinkedList<Param> mList = new LinkedList<Param>();

    public synchronized void push_back(Param p) {
        if (p == null) {
            return;
        }
        int index = mList.size();
        // Example: with priorities [1, 1, 3], pushing 2 steps back past the 3 and stops at a 1,
        // giving [1, 1, 2, 3]. An equal priority never passes an existing one.
        while (index > 0 && mList.get(index - 1).GetPriority() > p.GetPriority()) {
            index--;
        }
        mList.add(index, p);
    }

    /**
     * Goes to the head whatever its priority, so it is popped next.
     */
    public synchronized void push_front(Param p) {
        if (p != null) {
            mList.addFirst(p);
        }
    }

    public synchronized Param pop_front() {
        return mList.isEmpty() ? null : mList.removeFirst();
    }

    public synchronized int size() {
        return mList.size();
    }

    public synchronized void clear() {
        mList.clear();
    }

    /**
     * 连接关闭：丢弃未分发的消息
     */
    public synchronized void close() {
        // Same effect as clear; the queue stays usable afterwards.
        mList.clear();
    }
}
