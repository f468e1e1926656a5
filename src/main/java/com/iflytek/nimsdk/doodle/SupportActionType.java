/*
 * A lazily created singleton mapping integer action types to Action subclasses. It starts with the
 * eraser mapped to MyEraser; callers can add or replace other types.
 */
package com.iflytek.nimsdk.doodle;

import com.iflytek.nimsdk.doodle.action.Action;
import com.iflytek.nimsdk.doodle.action.ActionTypeEnum;
import com.iflytek.nimsdk.doodle.action.MyEraser;

import java.util.HashMap;
import java.util.Map;

/**
 * 白板支持的动作类型及其实现类
 */
public class SupportActionType {
    private static SupportActionType sInstance;

    private final Map<Integer, Class<? extends Action>> supportActionsMap = new HashMap<Integer, Class<? extends Action>>();

    private SupportActionType() {
        // The eraser is the only type registered at construction.
        supportActionsMap.put(ActionTypeEnum.Eraser.getValue(), MyEraser.class);
    }

    public static synchronized SupportActionType getInstance() {
        if (sInstance == null) {
            sInstance = new SupportActionType();
        }
        return sInstance;
    }

    public void addSupportActionType(int type, Class<? extends Action> clazz) {
        // Registering a type that is already present replaces its class.
        supportActionsMap.put(type, clazz);
    }

    public Class<? extends Action> getActionClass(int type) {
        // Returns null for a type that was never registered.
        return supportActionsMap.get(type);
    }

    public int getEraserType() {
        // Always the Eraser value from ActionTypeEnum, whatever is in the map.
        return ActionTypeEnum.Eraser.getValue();
    }
}
