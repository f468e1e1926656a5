/*
 * One auto-graded fill-in question: its id, its order number, the number of the stem it depends
 * on, a parsed Answer tree and two display flags. Answer holds the blank count and total score,
 * with one AnswerBean per blank, and each AnswerBean lists DetailAnswerBean entries.
 * DetailAnswerBean also serves answer statistics: equals and hashCode treat beans with the same
 * text and address as one key, size holds a count, and compareTo orders the entries for display.
 */
package com.iflytek.commonlibrary.viewmodel.entity;

import java.util.List;

/**
 * 自动批阅填空题的封装，答案为 json（Answer）：空数、每空分值与每个空的可接受答案
 */
public class FillAutoQuestionEntity {
    //题目id
    private String id;
    //题号
    private int queSort = 0;
    //依赖题号（综合题的小题依附的题干题号，-1表示没有）
    private int dependQueSort = 0;
    //答案
    private Answer answer;
    /**
     * Both default to false and are set only through setters. They control the top and bottom
     * spacers in the question views.
     */
    private boolean isFirst;
    private boolean isLast;

    /**
     * The answer is stored as given, so a null answer is kept and getAnswer returns null.
     */
    public FillAutoQuestionEntity(String id, int queSort, int dependQueSort, Answer answer) {
        this.id = id;
        this.queSort = queSort;
        this.dependQueSort = dependQueSort;
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getQueSort() {
        return queSort;
    }

    public void setQueSort(int queSort) {
        this.queSort = queSort;
    }

    public int getDependQueSort() {
        return dependQueSort;
    }

    public void setDependQueSort(int dependQueSort) {
        this.dependQueSort = dependQueSort;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    /**
     * The answer json of an auto-graded blank question, parsed by gson:
     * {"blankCount":2,"score":"1.5","answer":[{"blankScore":..,"detailAnswer":[{"blankAnswer":"..","answerAddress":".."}]}]}
     */
    public static class Answer {
        /**
         * blankCount and the list's size are independent values; nothing here checks one against
         * the other.
         */
        private int blankCount;
        private float score;
        /**
         * The position in this list is the only thing that identifies which blank an entry belongs
         * to.
         */
        private List<AnswerBean> answer;

        public int getBlankCount() {
            return blankCount;
        }

        public void setBlankCount(int blankCount) {
            this.blankCount = blankCount;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public List<AnswerBean> getAnswer() {
            return answer;
        }

        public void setAnswer(List<AnswerBean> answer) {
            this.answer = answer;
        }

        /**
         * One blank: its score and the answers accepted for it.
         */
        public static class AnswerBean {
            /**
             * Nothing here adds the blank scores up or compares them with score.
             */
            private float blankScore;
            private List<DetailAnswerBean> detailAnswer;

            public float getBlankScore() {
                return blankScore;
            }

            public void setBlankScore(float blankScore) {
                this.blankScore = blankScore;
            }

            public List<DetailAnswerBean> getDetailAnswer() {
                return detailAnswer;
            }

            public void setDetailAnswer(List<DetailAnswerBean> detailAnswer) {
                this.detailAnswer = detailAnswer;
            }

            /**
             * One accepted answer of a blank: its text and, for a handwritten answer, the picture
             * address. Two beans with the same text and address are equal. Sorting puts the
             * answers given by more students first and the "其他" bucket last.
             */
            public static class DetailAnswerBean implements Comparable<DetailAnswerBean> {
                private static final String OTHER = "其他";

                /**
                 * Either field may be null; equals, hashCode and compareTo all treat null as an
                 * empty string.
                 */
                private String blankAnswer;
                private String answerAddress;
                /**
                 * Number of students who gave this answer (statistics only, never sent).
                 */
                public transient int size;

                public String getBlankAnswer() {
                    return blankAnswer;
                }

                public void setBlankAnswer(String blankAnswer) {
                    this.blankAnswer = blankAnswer;
                }

                public String getAnswerAddress() {
                    return answerAddress;
                }

                public void setAnswerAddress(String answerAddress) {
                    this.answerAddress = answerAddress;
                }

                /**
                 * Makes null and "" behave alike: a bean with null text equals one with empty
                 * text.
                 */
                private static String nonNull(String s) {
                    return s == null ? "" : s;
                }

                private boolean isOther() {
                    // Only a bean whose text and address both equal OTHER is the catch-all; "其他"
                    // text with a real address sorts as a normal answer.
                    return OTHER.equals(blankAnswer) && OTHER.equals(answerAddress);
                }

                @Override
                public int compareTo(DetailAnswerBean o) {
                    // First rule: the catch-all goes after every other bean, whatever its size.
                    if (isOther() != o.isOther()) {
                        return isOther() ? 1 : -1;
                    }
                    // Second rule: the larger count comes first, for example 5 before 2. Comparing
                    // with > instead of subtracting cannot overflow.
                    if (size != o.size) {
                        return size > o.size ? -1 : 1;
                    }
                    // Third rule: ties fall back to text and then address in String order. equals
                    // ignores size, so equal beans with different counts still compare as
                    // non-zero.
                    int c = nonNull(blankAnswer).compareTo(nonNull(o.blankAnswer));
                    if (c != 0) {
                        return c;
                    }
                    return nonNull(answerAddress).compareTo(nonNull(o.answerAddress));
                }

                @Override
                public boolean equals(Object obj) {
                    if (this == obj) {
                        return true;
                    }
                    if (!(obj instanceof DetailAnswerBean)) {
                        return false;
                    }
                    DetailAnswerBean o = (DetailAnswerBean) obj;
                    // size plays no part here, so a fresh bean with size 0 finds an equal counted
                    // one in a HashMap or through List.indexOf.
                    return nonNull(blankAnswer).equals(nonNull(o.blankAnswer))
                            && nonNull(answerAddress).equals(nonNull(o.answerAddress));
                }

                @Override
                public int hashCode() {
                    // Uses the same null-to-empty mapping as equals, so beans that are equal hash
                    // alike.
                    return nonNull(blankAnswer).hashCode() * 31 + nonNull(answerAddress).hashCode();
                }
            }
        }
    }
}
