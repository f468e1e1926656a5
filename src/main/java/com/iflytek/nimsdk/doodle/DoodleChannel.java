/*
 * Keeps one whiteboard channel's pen state: the action type, color, size, the action being drawn
 * and the finished actions. Switching to the eraser saves the pen color and size and swaps in the
 * background color; switching back to any other type restores them. Pages are kept in two static
 * maps, one for paint channels and one for playback channels, shared by every instance.
 * saveActions commits the open action and stores a copy of the list under a page index, and
 * loadActions puts back a copy or an empty list.
 */
package com.iflytek.nimsdk.doodle;

import android.graphics.Color;

import com.iflytek.nimsdk.doodle.action.Action;
import com.iflytek.nimsdk.doodle.action.ActionTypeEnum;
import com.iflytek.nimsdk.doodle.action.PenSizeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白板的一个通道(本地输入或对端回放)：当前画笔设置、正在画的动作与已完成的动作。
 */
public class DoodleChannel {
    /** 每页保存的动作：本地通道与回放通道分开 */
    private static final Map<Integer, List<Action>> paintPages = new HashMap<Integer, List<Action>>();
    /**
     * Static, so every DoodleChannel instance reads and writes the same page storage; clearPages
     * empties both maps.
     */
    private static final Map<Integer, List<Action>> playbackPages = new HashMap<Integer, List<Action>>();

    /** 当前动作类型 */
    public int type = ActionTypeEnum.Path.getValue();
    /** 正在画的动作 */
    public Action action;
    /** 已完成的动作 */
    public List<Action> actions = new ArrayList<Action>();
    public int paintColor = Color.BLACK;
    public int paintSize = PenSizeConfig.PEN_SIZE_SMALL;
    /** 切换为橡皮前的画笔颜色与大小 */
    private int lastPaintColor = paintColor;
    private int lastPaintSize = paintSize;

    /**
     * An explicit color also becomes the color that will be restored after leaving the eraser.
     */
    public void setColor(int color) {
        paintColor = color;
        lastPaintColor = color;
    }

    /**
     * @param color 如 "#FF0000"
     */
    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        setColor(Color.parseColor(color));
    }

    public void setSize(int size) {
        // Zero or negative sizes are ignored and leave both the current and the remembered size
        // unchanged.
        if (size > 0) {
            paintSize = size;
            lastPaintSize = size;
        }
    }

    /**
     * 设置动作类型；从橡皮切回画笔时恢复原来的颜色与大小
     */
    public void setType(int type) {
        // Restores the remembered pen settings only on a move from the eraser to another type;
        // pen-to-pen changes keep the current values.
        if (this.type == SupportActionType.getInstance().getEraserType()
                && type != SupportActionType.getInstance().getEraserType()) {
            paintColor = lastPaintColor;
            paintSize = lastPaintSize;
        }
        this.type = type;
    }

    public void setEraseType(int bgColor, int size) {
        // Saves the pen settings only when not already erasing, so a second call does not
        // overwrite them with the background color.
        if (type != SupportActionType.getInstance().getEraserType()) {
            lastPaintColor = paintColor;
            lastPaintSize = paintSize;
        }
        type = SupportActionType.getInstance().getEraserType();
        paintColor = bgColor;
        // A non-positive size keeps the current size for the eraser.
        if (size > 0) {
            paintSize = size;
        }
    }

    /**
     * 保存当前页的动作(含正在画的动作)
     */
    public void saveActions(boolean isPaintChannel, int index) {
        // The open action is committed first, so a stroke in progress is saved with the page and
        // cleared.
        if (action != null) {
            actions.add(action);
            action = null;
        }
        (isPaintChannel ? paintPages : playbackPages).put(index, new ArrayList<Action>(actions));
    }

    /**
     * 取出某页保存的动作，没有保存过则为空
     */
    public void loadActions(boolean isPaintChannel, int index) {
        List<Action> saved = (isPaintChannel ? paintPages : playbackPages).get(index);
        // A page that was never saved loads as an empty list; a copy is taken so the stored page
        // stays as it was.
        actions = saved == null ? new ArrayList<Action>() : new ArrayList<Action>(saved);
        action = null;
    }

    public static void clearPages() {
        paintPages.clear();
        playbackPages.clear();
    }
}
