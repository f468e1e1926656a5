/*
 * Carries the ChapterEntity that CustomChapterFragment builds on confirm, holding the typed title
 * and body and marked as custom.
 */
package com.iflytek.homework.createhomework.add.speech.event;

import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;

public class CustomChapterResultEvent {
    public ChapterEntity chapterEntity;

    public CustomChapterResultEvent(ChapterEntity chapterEntity) {
        this.chapterEntity = chapterEntity;
    }
}
