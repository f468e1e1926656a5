package com.iflytek.commonlibrary.interfaces;

/**
 * 刷新加载监听
 *
 */
public interface HttpLoadListener {

    //网络页面刷新方法
    void refreshData ();

    //网络页面加载方法
    void startLoad();

    //网络完成页面方法
    void finishLoad();
}
