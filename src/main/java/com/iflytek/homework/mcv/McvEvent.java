package com.iflytek.homework.mcv;

/**
 * 微课列表刷新事件（以 "setting" 标签发出）：tag 为 "create" 表示新建了微课。
 */
public class McvEvent {
    private String mTag;

    public McvEvent(String tag) {
        mTag = tag;
    }

    public String getmTag() {
        return mTag;
    }

    public void setmTag(String tag) {
        mTag = tag;
    }
}
