package com.iflytek.udp.interfaces;

/**
 * Udp状态监听回调接口
 *
 */
public interface IUdpStatusListener
{

    /**
     * 连接
     */
    void onConnect();
    
    /**
     * 断开
     */
    void onDisconnect();
}
