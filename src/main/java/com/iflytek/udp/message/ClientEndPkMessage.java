/*
 * Plain data holder for the message a client sends when it finishes a PK, carrying both players'
 * ids and results.
 */
package com.iflytek.udp.message;

/**
 * 终端: 完成考试消息
 *
 */
public class ClientEndPkMessage {

	public String action;
	public long endTime;
	public String userid;
	public String pkid;
	public UserFrom userFrom;
	public UserTo userTo;
	
	public static class UserFrom {
		public String id;
		public int result;
	}
	
	public static class UserTo {
		public String id;
		public int result;
	}

}
