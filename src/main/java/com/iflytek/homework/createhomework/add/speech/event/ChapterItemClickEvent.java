/*
 * Carries a clicked item as the UnitEntity held in uintEntity, together with the item's int index
 * in its list.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.UnitEntity;

public class ChapterItemClickEvent {
    public UnitEntity uintEntity;
    public int index;
    public ChapterItemClickEvent(UnitEntity uintEntity, int index) {
        this.uintEntity = uintEntity;
        this.index = index;
    }

}
