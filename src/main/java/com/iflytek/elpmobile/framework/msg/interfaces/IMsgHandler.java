package com.iflytek.elpmobile.framework.msg.interfaces;

import android.content.Context;

/**
 * 消息处理者
 */
public interface IMsgHandler {
	/**
	 * Returns true when the message was handled.
	 */
	boolean handleMessage(Context context, int msgId, Object msgObject);
}
