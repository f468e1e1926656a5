/*
 * Event that holds a single BigQuestionEntity in the public mutable field wordBigQueEntity, stored
 * unchanged by the constructor.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.BigQuestionEntity;

public class EnHomeworkWordDetailFragmentEvent {
    public BigQuestionEntity wordBigQueEntity;

    public EnHomeworkWordDetailFragmentEvent(BigQuestionEntity wordBigQueEntity) {
        this.wordBigQueEntity = wordBigQueEntity;
    }

}
