/*
 * Message a client sends when it is ready to start a PK.
 */
package com.iflytek.udp.message;

/**
 * 准备消息
 *
 */
public class ReadyMessage {

	public String action;
	public String userid;
	public String pkid;
	public int module;
	public int level;
	
}
