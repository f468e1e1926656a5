/*
 * Keeps an ordered list of message handlers and delivers messages to them. Handlers join through
 * SubscribeMsgHandler or addInArray and leave through UnsubscribeMsgHandler or removeFromArray.
 * Every list access holds the instance lock. broadcast and sendMessage copy the list under that
 * lock and call the handlers after releasing it, so a handler may subscribe or unsubscribe during
 * delivery without breaking the loop; such changes apply from the next message.
 */
package com.iflytek.elpmobile.framework.msg.entity;

import android.content.Context;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：保存订阅的消息处理者，并向其广播或定向发送消息
 */
public class MessageCenter {

	/**
	 * Delivery follows list order, so the positions given to addInArray decide which handler sees
	 * a message first.
	 */
	private final List<IMsgHandler> mHandlers = new ArrayList<IMsgHandler>();

	public synchronized void SubscribeMsgHandler(IMsgHandler handler) {
		if (handler != null && !mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public synchronized void UnsubscribeMsgHandler(IMsgHandler handler) {
		mHandlers.remove(handler);
	}

	/**
	 * Unlike SubscribeMsgHandler there is no duplicate check, so a handler added twice gets each
	 * message twice. An index outside 0..size, such as -1 or size+5, appends at the end.
	 */
	public synchronized void addInArray(IMsgHandler handler, int index) {
		if (handler == null) {
			return;
		}
		if (index < 0 || index > mHandlers.size()) {
			index = mHandlers.size();
		}
		mHandlers.add(index, handler);
	}

	public synchronized int indexOfChild(IMsgHandler handler) {
		return mHandlers.indexOf(handler);
	}

	public synchronized void removeFromArray(int index) {
		if (index >= 0 && index < mHandlers.size()) {
			mHandlers.remove(index);
		}
	}

	public synchronized int getCount() {
		return mHandlers.size();
	}

	public synchronized IMsgHandler getItem(int index) {
		return (index >= 0 && index < mHandlers.size()) ? mHandlers.get(index) : null;
	}

	/**
	 * 向所有处理者发送消息（处理者可在处理时注销自己，故遍历副本）
	 */
	public void broadcast(Context context, int what, Object obj) {
		List<IMsgHandler> copy;
		synchronized (this) {
			copy = new ArrayList<IMsgHandler>(mHandlers);
		}
		for (IMsgHandler handler : copy) {
			handler.handleMessage(context, what, obj);
		}
	}

	/**
	 * 向类型为clss的处理者发送消息，有处理者返回true时结果为true
	 */
	public boolean sendMessage(Class<?> clss, Context context, int what, Object obj) {
		List<IMsgHandler> copy;
		synchronized (this) {
			copy = new ArrayList<IMsgHandler>(mHandlers);
		}
		boolean handled = false;
		for (IMsgHandler handler : copy) {
			if (clss == null || clss.isInstance(handler)) {
				// The |= operator does not short-circuit, so every matching handler still runs
				// after one has returned true; a null clss matches all handlers.
				handled |= handler.handleMessage(context, what, obj);
			}
		}
		return handled;
	}
}
