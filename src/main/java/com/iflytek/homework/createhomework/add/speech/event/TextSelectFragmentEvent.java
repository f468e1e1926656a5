/*
 * Pairs a UnitEntity with the list of ChapterEntity items already selected; both are public
 * fields, and the list reference is stored as given, not copied.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.createhomework.add.speech.model.UnitEntity;

import java.util.ArrayList;

public class TextSelectFragmentEvent {
    public UnitEntity unitEntity;
    public ArrayList<ChapterEntity> selectChapterList;
    public TextSelectFragmentEvent(UnitEntity unitEntity, ArrayList<ChapterEntity> selectChapterList) {
        this.unitEntity = unitEntity;
        this.selectChapterList = selectChapterList;
    }
}
