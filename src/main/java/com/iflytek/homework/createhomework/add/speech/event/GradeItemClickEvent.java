/*
 * Carries the BookGradeEntity of a clicked grade item in one public field set by the constructor.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.BookGradeEntity;

public class GradeItemClickEvent {
    public BookGradeEntity bookGradeEntity;
    public GradeItemClickEvent(BookGradeEntity bookGradeEntity) {
        this.bookGradeEntity = bookGradeEntity;
    }
}
