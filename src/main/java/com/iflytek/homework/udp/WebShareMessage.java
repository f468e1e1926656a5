/*
 * Holds one integer code, set by its only constructor.
 */
package com.iflytek.homework.udp;

public class WebShareMessage {
	public int code = -1;
	
	public WebShareMessage(int code){
		this.code = code;
	}
}
