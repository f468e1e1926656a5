/*
 * Pairs a UnitEntity with the WordEntity items already selected for it; the constructor keeps the
 * passed list reference, so later changes to that list show through.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.UnitEntity;
import com.iflytek.homework.createhomework.add.speech.model.WordEntity;

import java.util.ArrayList;

public class WordsSelectFragmentEvent {
    public UnitEntity unitEntity;
    public ArrayList<WordEntity> selectWordsList;
    public WordsSelectFragmentEvent(UnitEntity unitEntity, ArrayList<WordEntity> selectWordsList) {
        this.unitEntity = unitEntity;
        this.selectWordsList = selectWordsList;
    }
}
