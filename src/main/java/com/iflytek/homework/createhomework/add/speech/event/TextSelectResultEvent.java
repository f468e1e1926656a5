/*
 * Carries the final list of selected ChapterEntity items in resultList; the given ArrayList is
 * stored without copying.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;

import java.util.ArrayList;

public class TextSelectResultEvent {
    public ArrayList<ChapterEntity> resultList;
    public TextSelectResultEvent(ArrayList<ChapterEntity> resultList) {
        this.resultList = resultList;
    }
}
