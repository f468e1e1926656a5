/*
 * Carries the BookPublishEntity of a clicked publisher item, held in a public field set by the
 * constructor.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.BookPublishEntity;

public class PublishItemClickEvent {
    public BookPublishEntity bookPublishEntity;
    public PublishItemClickEvent(BookPublishEntity bookPublishEntity) {
        this.bookPublishEntity = bookPublishEntity;
    }
}
