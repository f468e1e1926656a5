/*
 * Holds one unit's reply. The outer model carries a single DataBean, which groups the unit name,
 * that unit's word and chapter lists, and one scale for each list. Nothing is computed here: every
 * getter returns its stored field unchanged.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * Response wrapper for the content of one unit: its words and texts, and how much of each the
 * teacher has already assigned (scales from 0 to 1).
 */
public class BookContentModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String unitName;
        private List<WordEntity> words;
        private List<ChapterEntity> chapters;
        /**
         * Both scales are plain stored doubles. Nothing here keeps them within range or ties them
         * to the list sizes.
         */
        private double wordScale;
        private double chapterScale;

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        /**
         * These list getters do not create an empty list the way BookEntity.getUints does. A reply
         * without words or chapters gives null here, so callers must check for it.
         */
        public List<WordEntity> getWords() {
            return words;
        }

        public void setWords(List<WordEntity> words) {
            this.words = words;
        }

        public List<ChapterEntity> getChapters() {
            return chapters;
        }

        public void setChapters(List<ChapterEntity> chapters) {
            this.chapters = chapters;
        }

        public double getWordScale() {
            return wordScale;
        }

        public void setWordScale(double wordScale) {
            this.wordScale = wordScale;
        }

        public double getChapterScale() {
            return chapterScale;
        }

        public void setChapterScale(double chapterScale) {
            this.chapterScale = chapterScale;
        }
    }
}
