/*
 * Event object that carries one BookEntity in a public field, set once by its constructor.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.BookEntity;

public class BookContentEvent {
    public BookEntity bookEntity;
    public BookContentEvent(BookEntity bookEntity) {
        this.bookEntity = bookEntity;
    }
}
