/*
 * Holds a single flag saying whether the waterfall view should be refreshed. The no-argument
 * constructor sets it to true, the other constructor takes the caller's value, and nothing changes
 * it afterwards.
 */
package com.iflytek.homework.checkhomework.quickpreview.event;

public class RefreshCorrectWorkListEvent {
    /** 是否需要刷新瀑布流 */
    private boolean needRefreshWaterFall;

    /**
     * 刷新批改作业列表
     */
    public RefreshCorrectWorkListEvent() {
        needRefreshWaterFall = true;
    }

    /**
     * 刷新批改作业列表
     *
     * @param needRefreshWaterFall
     *            是否需要刷新瀑布流
     */
    public RefreshCorrectWorkListEvent(boolean needRefreshWaterFall) {
        this.needRefreshWaterFall = needRefreshWaterFall;
    }

    /**
     * 是否需要刷新瀑布流
     */
    public boolean isNeedRefreshWaterFall() {
        return needRefreshWaterFall;
    }
}
