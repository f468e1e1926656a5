/*
 * Data holder with two constructors for two ways of sending homework. One takes book coordinates
 * and the chosen chapter and word lists; the other takes a homework type, a draft id and a
 * WorkDetailEntity. Each constructor sets only its own fields plus isFirstCreate.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.createhomework.add.speech.model.WordEntity;
import com.iflytek.homework.createhomework.add.speech.model.WorkDetailEntity;

import java.util.ArrayList;

public class HomeworkSendEvent {
    public WorkDetailEntity workDetailEntity;
    public int homeworkType;
    public String draftId;
    public boolean isFirstCreate;
    public String bookId; // 作业中书籍id
    public String publishCode;
    public String bookCode;

    public String bookVersion;
    public String unitCode;

    public ArrayList<ChapterEntity> selectTextList;
    public ArrayList<WordEntity> selectWordsList;

    /**
     * Leaves homeworkType at 0 and draftId and workDetailEntity at null; the lists are kept by
     * reference.
     */
    public HomeworkSendEvent(boolean isFirstCreate, String bookVersion, String bookId, String publishCode, String bookCode, String unitCode, ArrayList<ChapterEntity> selectTextList, ArrayList<WordEntity> selectWordsList) {
        this.isFirstCreate = isFirstCreate;
        this.bookVersion = bookVersion;
        this.bookId = bookId;
        this.publishCode = publishCode;
        this.bookCode = bookCode;
        this.unitCode = unitCode;
        this.selectTextList = selectTextList;
        this.selectWordsList = selectWordsList;
    }

    /**
     * Leaves bookVersion, bookId, publishCode, bookCode, unitCode and both selection lists at
     * null.
     */
    public HomeworkSendEvent(boolean isFirstCreate, int homeworkType, String draftId, WorkDetailEntity workDetailEntity) {
        this.isFirstCreate = isFirstCreate;
        this.homeworkType = homeworkType;
        this.draftId = draftId;
        this.workDetailEntity = workDetailEntity;
    }
}
