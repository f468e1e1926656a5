package com.iflytek.udp.interfaces;

/**
 * 消息回调接口
 *
 */
public interface IIMCallback {

	/**
	 * 返回接收到的消息
	 * @param msg 消息json串
	 */
	void messageCallback(String msg);
}
