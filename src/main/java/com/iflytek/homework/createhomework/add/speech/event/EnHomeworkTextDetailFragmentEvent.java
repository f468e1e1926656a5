/*
 * Carries a list of BigQuestionEntity items in chapterBigQueList; the constructor stores the given
 * ArrayList reference as is, without copying it.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.BigQuestionEntity;

import java.util.ArrayList;

public class EnHomeworkTextDetailFragmentEvent {
    public ArrayList<BigQuestionEntity> chapterBigQueList;

    public EnHomeworkTextDetailFragmentEvent(ArrayList<BigQuestionEntity> chapterBigQueList) {
        this.chapterBigQueList = chapterBigQueList;
    }
}
