/*
 * Plain holder for a UDP login username and password.
 */
package com.iflytek.homework.udp;

/**
 * 
 * Udp登录信息
 * 
 */
public class LoginInfoMessage {

	public String username;
	public String password;

	public LoginInfoMessage() {
	}

}
