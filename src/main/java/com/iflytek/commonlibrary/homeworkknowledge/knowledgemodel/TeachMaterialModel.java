/*
 * Pairs a book code with its display name. Both are set at construction and can be changed later
 * through the setters, with no checks on either.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

/**
 * A teaching material (book) offered for choice: its code and name.
 */
public class TeachMaterialModel {

    private String bookCode;
    private String bookName;

    public TeachMaterialModel(String bookCode, String bookName) {
        this.bookCode = bookCode;
        this.bookName = bookName;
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
}
