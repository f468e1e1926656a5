/*
 * Plain data holder for one scored piece of work: an integer type code, several float scores, and
 * two nested lists of per-item results. Sections each carry a name and a list of word cells, while
 * sentences carry only a list of cells that add a status field. Cell scores and statuses are kept
 * as strings, not numbers, so any arithmetic on them needs parsing by the caller. No method here
 * computes or validates anything; every accessor reads or writes one field unchanged.
 */
package com.iflytek.commonlibrary.models;

import java.util.List;

public class ChineseExcellentWorkInfoDetails {

    /**
     * Type code stored as given; no range is checked here, so callers decide what each value
     * means.
     */
    private int homeworktype;
    /**
     * Stays null until setCerSectionList is called; there is no empty-list default, so readers
     * must null-check before iterating.
     */
    private List<CerSectionListBean> cerSectionList;

    /**
     * Also null until set, independent of cerSectionList; either list may be present without the
     * other.
     */
    private List<CerSentenceListBean> cerSentenceList;

    /**
     * Each float score defaults to 0.0 when never set, which cannot be told apart from a real
     * score of zero.
     */
    private float integrity_score;//完整度
    private float phone_score;//声韵
    private float tone_score;//声调

    public float getIntegrity_score() {
        return integrity_score;
    }

    public void setIntegrity_score(float integrity_score) {
        this.integrity_score = integrity_score;
    }

    public float getPhone_score() {
        return phone_score;
    }

    public void setPhone_score(float phone_score) {
        this.phone_score = phone_score;
    }

    public float getTone_score() {
        return tone_score;
    }

    public void setTone_score(float tone_score) {
        this.tone_score = tone_score;
    }

    /**
     * These accessors sit above the fluency_score declaration; field order in a Java class does
     * not affect member access, so this compiles the same.
     */
    public float getFluency_score() {
        return fluency_score;
    }

    public void setFluency_score(float fluency_score) {
        this.fluency_score = fluency_score;
    }

    private float fluency_score;//流畅度

    /**
     * Overall score kept apart from the component scores; nothing here derives it from them, so it
     * holds only what was set.
     */
    private float cerScore;
    private float accuracy_score;		//发音准确度
    private float standard_score;		//标准度
    private float speed_score;			//语速

    public float getCerScore() {
        return cerScore;
    }

    public void setCerScore(float cerScore) {
        this.cerScore = cerScore;
    }

    public float getAccuracy_score() {
        return accuracy_score;
    }

    public void setAccuracy_score(float accuracy_score) {
        this.accuracy_score = accuracy_score;
    }

    public float getStandard_score() {
        return standard_score;
    }

    public void setStandard_score(float standard_score) {
        this.standard_score = standard_score;
    }

    public float getSpeed_score() {
        return speed_score;
    }

    public void setSpeed_score(float speed_score) {
        this.speed_score = speed_score;
    }

    public int getHomeworktype() {
        return homeworktype;
    }

    public void setHomeworktype(int homeworktype) {
        this.homeworktype = homeworktype;
    }

    /**
     * Named group of word cells; its field names mirror the keys of the sample record below.
     */
    public static class CerSectionListBean {
        /**
         * cerSectionName : 分句测试
         * cerCellList : [{"cerCellWord":"去年","cerCellResultNum":80},{"cerCellWord":"声音","cerCellResultNum":90},{"cerCellWord":"吉他","cerCellResultNum":80}]
         */

        private String cerSectionName;
        /**
         * Null until set; each element pairs one word with its result.
         */
        private List<CerCellListBean> cerCellList;

        public String getCerSectionName() {
            return cerSectionName;
        }

        public void setCerSectionName(String cerSectionName) {
            this.cerSectionName = cerSectionName;
        }

        public List<CerCellListBean> getCerCellList() {
            return cerCellList;
        }

        public void setCerCellList(List<CerCellListBean> cerCellList) {
            this.cerCellList = cerCellList;
        }

        /**
         * The sample shows the result as a bare number, but it is held as a String, so comparing
         * 80 with 90 needs Integer.parseInt first, and parsing a null or non-numeric value throws.
         */
        public static class CerCellListBean {
            /**
             * cerCellWord : 去年
             * cerCellResultNum : 80
             */

            private String cerCellWord;
            private String cerCellResultNum;
            /**
             * Extra text field not in the sample record above; it stays null unless setComment is
             * called.
             */
            private String comment;

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getCerCellWord() {
                return cerCellWord;
            }

            public void setCerCellWord(String cerCellWord) {
                this.cerCellWord = cerCellWord;
            }

            public String getCerCellResultNum() {
                return cerCellResultNum;
            }

            public void setCerCellResultNum(String cerCellResultNum) {
                this.cerCellResultNum = cerCellResultNum;
            }
        }
    }

    public List<CerSectionListBean> getCerSectionList() {
        return cerSectionList;
    }

    public void setCerSectionList(List<CerSectionListBean> cerSectionList) {
        this.cerSectionList = cerSectionList;
    }

    public List<CerSentenceListBean> getCerSentenceList() {
        return cerSentenceList;
    }

    public void setCerSentenceList(List<CerSentenceListBean> cerSentenceList) {
        this.cerSentenceList = cerSentenceList;
    }

    /**
     * Sentence-level results: unlike CerSectionListBean it has no name, and its cells use the
     * separate type CerCellListBeanX, which has a status where the section cells have a comment.
     */
    public static class CerSentenceListBean {
        private List<CerCellListBeanX> cerCellList;

        public List<CerCellListBeanX> getCerCellList() {
            return cerCellList;
        }

        public void setCerCellList(List<CerCellListBeanX> cerCellList) {
            this.cerCellList = cerCellList;
        }

        public static class CerCellListBeanX {
            /**
             * cerCellWord : 我知道你有个红梨木做的音乐盒
             * cerCellResultNum : 80
             * cerCellWordStatus : 0
             */

            private String cerCellWord;
            private String cerCellResultNum;
            /**
             * Held as a String, as in the sample; no set of allowed values is enforced here.
             */
            private String cerCellWordStatus;

            public String getCerCellWord() {
                return cerCellWord;
            }

            public void setCerCellWord(String cerCellWord) {
                this.cerCellWord = cerCellWord;
            }

            public String getCerCellResultNum() {
                return cerCellResultNum;
            }

            public void setCerCellResultNum(String cerCellResultNum) {
                this.cerCellResultNum = cerCellResultNum;
            }

            public String getCerCellWordStatus() {
                return cerCellWordStatus;
            }

            public void setCerCellWordStatus(String cerCellWordStatus) {
                this.cerCellWordStatus = cerCellWordStatus;
            }
        }
    }
}
