/*
 * Single-method contract for acting on a received message through the sender it arrived on.
 */
package com.iflytek.mcv.pdu;

import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.online.net.WebsocketControl;

/**
 * 同步消息的执行者：处理了该消息时返回 true。
 */
public interface IMsgExecuter {
	boolean Execute(WebsocketControl.IMsgSender sender, Param pdu);
}
