/*
 * Declares connect and disconnect for a socket channel handler.
 */
package com.iflytek.mcv.net;

public interface ISocketChannelHandler  {
	
	public void disConnect();
	public void connect();
}
