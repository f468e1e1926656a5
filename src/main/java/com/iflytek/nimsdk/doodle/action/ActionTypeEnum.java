/*
 * Names the two whiteboard action types with their integer values: Path is 1 and Eraser is 2.
 */
package com.iflytek.nimsdk.doodle.action;

/**
 * 白板支持的动作类型
 */
public enum ActionTypeEnum {
    Path(1),
    Eraser(2);

    private final int value;

    ActionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
