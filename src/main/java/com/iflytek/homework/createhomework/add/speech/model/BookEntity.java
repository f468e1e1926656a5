package com.iflytek.homework.createhomework.add.speech.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One textbook of the book list. Its units are not part of the list reply: they are fetched
 * separately and stored with setUints.
 */
public class BookEntity implements Serializable {

    private String id;
    private String bookCode;
    private String bookName;
    private String bookCover;
    private String publishCode;
    private String version;
    private List<UnitEntity> uints;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookCode() {
        return bookCode;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getPublishCode() {
        return publishCode;
    }

    public void setPublishCode(String publishCode) {
        this.publishCode = publishCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Never returns null: before the units arrive this is an empty list.
     */
    public List<UnitEntity> getUints() {
        if (uints == null) {
            uints = new ArrayList<>();
        }
        return uints;
    }

    public void setUints(List<UnitEntity> uints) {
        this.uints = uints;
    }
}
