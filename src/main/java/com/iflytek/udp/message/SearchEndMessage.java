/*
 * Message a client sends to stop searching for a PK opponent.
 */
package com.iflytek.udp.message;

/**
 * 客户端结束配对消息
 *
 */
public class SearchEndMessage {

	public String action;
	public String userid;
	public int studysection;
	public int level;
	public int module;
	
}
