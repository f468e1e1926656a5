/*
 * Carries the questions chosen on the volume page as a three-level tree: the model holds a list of
 * big questions, and each big question holds its child questions. An auto-checked fill-in answer
 * has its own tree: FillAutoAnswerBean holds one AnswerBean per blank, and each AnswerBean holds
 * DetailAnswerBean entries. Every class in both trees implements Serializable, so the whole graph
 * travels as one extra. Any nested type added later must do the same, or serializing the extra
 * throws NotSerializableException.
 */
package com.iflytek.homework.createhomework.volumelibrary.model.js;

import java.io.Serializable;
import java.util.List;

/**
 * The questions the volume page hands over for sending: one DataBean per big question with its
 * child questions. Passed between screens as a Serializable extra.
 */
public class SendHomeworkModel implements Serializable {
    /**
     * A plain stored count. Nothing here checks it against the size of data or the number of child
     * questions.
     */
    private int selectCount;
    /**
     * Returned exactly as stored, so it may be null. The same holds for childques, answer and
     * detailAnswer.
     */
    private List<DataBean> data;

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The nested classes are static, so they hold no hidden reference to an enclosing instance.
     * Each one therefore serializes on its own.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String title;
        /**
         * Selects how a child's answer is read: for code 7 the answer string holds fill-in JSON.
         */
        private int typecode;
        private int bignumber;
        /**
         * A freshly built DataBean has all three flags false until they are set.
         */
        private boolean isbigcorrect;
        private boolean isbigphoto;
        private boolean halfright;
        private List<ChildquesBean> childques;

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

        public int getTypecode() {
            return typecode;
        }

        public void setTypecode(int typecode) {
            this.typecode = typecode;
        }

        public int getBignumber() {
            return bignumber;
        }

        public void setBignumber(int bignumber) {
            this.bignumber = bignumber;
        }

        public boolean isIsbigcorrect() {
            return isbigcorrect;
        }

        public void setIsbigcorrect(boolean isbigcorrect) {
            this.isbigcorrect = isbigcorrect;
        }

        public boolean isIsbigphoto() {
            return isbigphoto;
        }

        public void setIsbigphoto(boolean isbigphoto) {
            this.isbigphoto = isbigphoto;
        }

        public boolean isHalfright() {
            return halfright;
        }

        public void setHalfright(boolean halfright) {
            this.halfright = halfright;
        }

        public List<ChildquesBean> getChildques() {
            return childques;
        }

        public void setChildques(List<ChildquesBean> childques) {
            this.childques = childques;
        }

        /**
         * A single question inside a big question. Its fields are plain values with no checks
         * between them.
         */
        public static class ChildquesBean implements Serializable {
            /**
             * For typecode 7 the answer is itself JSON in the shape of FillAutoAnswerBean.
             */
            private String id;
            private String title;
            private int number;
            /**
             * Scores are floats, so values like 0.1 are not exact in binary, and a sum of many
             * scores can show small rounding errors.
             */
            private float score;
            private int optioncount;
            /**
             * Kept as a raw string. Nothing in this class parses it, so the code reading a fill-in
             * answer must convert it to FillAutoAnswerBean itself.
             */
            private String answer;
            private String answerhtmlurl;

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

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public float getScore() {
                return score;
            }

            public void setScore(float score) {
                this.score = score;
            }

            public int getOptioncount() {
                return optioncount;
            }

            public void setOptioncount(int optioncount) {
                this.optioncount = optioncount;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public String getAnswerhtmlurl() {
                return answerhtmlurl;
            }

            public void setAnswerhtmlurl(String answerhtmlurl) {
                this.answerhtmlurl = answerhtmlurl;
            }
        }

        /**
         * Answer of an auto-checked fill-in question: its blanks, each with its accepted answers.
         */
        public static class FillAutoAnswerBean implements Serializable {
            /**
             * Stored separately from the answer list. Nothing here checks that the list has
             * blankCount entries.
             */
            private int blankCount;
            private List<AnswerBean> answer;

            public int getBlankCount() {
                return blankCount;
            }

            public void setBlankCount(int blankCount) {
                this.blankCount = blankCount;
            }

            public List<AnswerBean> getAnswer() {
                return answer;
            }

            public void setAnswer(List<AnswerBean> answer) {
                this.answer = answer;
            }

            public static class AnswerBean implements Serializable {
                /**
                 * Also a float, with the same rounding caveat as the child question score.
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
                 * One accepted answer for a blank. A blank with several accepted answers has
                 * several of these in detailAnswer.
                 */
                public static class DetailAnswerBean implements Serializable {
                    private String blankAnswer;
                    private String answerAddress;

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
                }
            }
        }
    }
}
