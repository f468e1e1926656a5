/*
 * Adds to the UDP library's message factory static builders that copy their arguments into new
 * login-info and web-share message objects.
 */
package com.iflytek.homework.udp;

/**
 * 
 * Udp消息封装
 * 
 */
public class MessageFactory extends
		com.iflytek.udp.message.MessageFactory {
	
	public static LoginInfoMessage createLoginInfoMessage(final String username,final String pwd) {
		final LoginInfoMessage message = new LoginInfoMessage();
		message.password = pwd;
		message.username = username;
		return message;
	}
	
	public static WebShareMessage createWebShareMessage(final int code){
		return new WebShareMessage(code);
	}

}
