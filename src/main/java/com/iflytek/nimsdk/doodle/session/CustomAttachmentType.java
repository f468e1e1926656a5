package com.iflytek.nimsdk.doodle.session;

/**
 * 自定义消息子类型
 * <p/>
 * 为了方便管理，建议在该类中定义每种自定义消息子类型对应的key, 开发者可以在该类中统一进行注释说明。
 */

public interface CustomAttachmentType {

    /**
     * 猜拳消息
     */
    int Guess = 1;

    /**
     * 阅后即焚
     */
    int SnapChat = 2;

    /**
     * 贴图消息
     */
    int Sticker = 3;

    /**
     * 实时对话消息
     */
    int RTS = 4;
}
