/*
 * Carries the selected WordEntity list in selectWordsList; the passed ArrayList is held by
 * reference, not copied.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.WordEntity;

import java.util.ArrayList;

public class WordsSelectResultEvent {
    public ArrayList<WordEntity> selectWordsList;
    public WordsSelectResultEvent(ArrayList<WordEntity> selectWordsList) {
        this.selectWordsList = selectWordsList;
    }

}
