package com.iflytek.udp.interfaces;

/**
 * Callback for error packets; msg carries the packet content as a string.
 */
public interface IIMErrorCallback {
	/**
	 * 异常包回调接口
	 * @param msg
	 */
	void messageErrorCallback(String msg);
}
