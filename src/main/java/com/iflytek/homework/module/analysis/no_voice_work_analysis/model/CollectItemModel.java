/*
 * Describes one collected item with an id, a title and an integer sort key, plus the students
 * attached to it as StusBean entries. Both levels are mutable holders with getter and setter pairs
 * and no checks, so stus stays null until setStus runs, and the list passed in is kept as that
 * same reference.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis.model;

import java.util.List;

public class CollectItemModel {

    private String id;
    private String title;
    /**
     * Integer ordering key; nothing in this class sorts by it.
     */
    private int sort;
    private List<StusBean> stus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<StusBean> getStus() {
        return stus;
    }

    public void setStus(List<StusBean> stus) {
        this.stus = stus;
    }

    /**
     * One student on the item: ids, display name and photo, two option fields and two integer type
     * codes.
     */
    public static class StusBean {

        /**
         * Fields with capitalised names are still reached through camel-case accessors such as
         * getStudentId and getShwId.
         */
        private String StudentId;
        private String StudentName;
        /**
         * ShwId is an int here, while the shwid fields in GdSourseItem and
         * StudentOptionModel.StuBean are strings, so moving ids between these models needs a
         * conversion.
         */
        private int ShwId;
        private String optSort;
        private String photo;
        private int optId;

        private int voiceType;

        private int workType;

        public String getStudentId() {
            return StudentId;
        }

        public void setStudentId(String StudentId) {
            this.StudentId = StudentId;
        }

        public int getVoiceType() {
            return voiceType;
        }

        public void setVoiceType(int voiceType) {
            this.voiceType = voiceType;
        }

        public int getWorkType() {
            return workType;
        }

        public void setWorkType(int workType) {
            this.workType = workType;
        }

        public String getStudentName() {
            return StudentName;
        }

        public void setStudentName(String StudentName) {
            this.StudentName = StudentName;
        }

        public int getShwId() {
            return ShwId;
        }

        public void setShwId(int ShwId) {
            this.ShwId = ShwId;
        }

        public String getOptSort() {
            return optSort;
        }

        public void setOptSort(String optSort) {
            this.optSort = optSort;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getOptId() {
            return optId;
        }

        public void setOptId(int optId) {
            this.optId = optId;
        }
    }
}
