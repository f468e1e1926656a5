/*
 * Search-request body; its package-private constructor leaves MessageFactory as the way other
 * packages build one.
 */
package com.iflytek.udp.message;

/**
 * Description: 具体消息体
 */
public class ConcreteMessage
{
	public String action; // 消息类型
	public String userid;
	public int studySection;
	public int level;
	public int module;

	ConcreteMessage() {
	}
}
