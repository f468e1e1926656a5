package com.iflytek.homework.createhomework.add.speech.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the book list.
 */
public class BookListEntity {

    private List<BookEntity> data;

    /**
     * Never returns null, so an empty page reads as size 0.
     */
    public List<BookEntity> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<BookEntity> data) {
        this.data = data;
    }
}
