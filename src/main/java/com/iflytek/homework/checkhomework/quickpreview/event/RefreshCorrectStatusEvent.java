/*
 * Holds one QuickPreviewRessourcesInfo reference, set once in the constructor and returned
 * unchanged by the getter. There is no setter, so the reference never changes after construction,
 * and a null argument is kept as null.
 */
package com.iflytek.homework.checkhomework.quickpreview.event;

import com.iflytek.homework.model.QuickPreviewRessourcesInfo;

public class RefreshCorrectStatusEvent {
    /** 快速预览资源的信息 */
    private QuickPreviewRessourcesInfo quickPreviewRessourcesInfo;

    /**
     * 刷新批改状态事件
     *
     * @param quickPreviewRessourcesInfo
     *            快速预览资源的信息
     */
    public RefreshCorrectStatusEvent(QuickPreviewRessourcesInfo quickPreviewRessourcesInfo) {
        this.quickPreviewRessourcesInfo = quickPreviewRessourcesInfo;
    }

    /**
     * 获取快速预览资源的信息
     */
    public QuickPreviewRessourcesInfo getQuickPreviewRessourcesInfo() {
        return quickPreviewRessourcesInfo;
    }
}
