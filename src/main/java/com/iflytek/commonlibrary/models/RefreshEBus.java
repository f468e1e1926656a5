/*
 * Immutable event carrying only an int type code, which subscribers read to tell kinds of refresh
 * apart.
 */
package com.iflytek.commonlibrary.models;

/**
 * 刷新聊天列表的EventBus事件
 */
public class RefreshEBus {

    private int type;

    public RefreshEBus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
