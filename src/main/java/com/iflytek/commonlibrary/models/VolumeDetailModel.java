/*
 * Models one volume record as plain getter and setter beans shaped for Gson and for Java
 * serialization. Question data comes in two forms. paperques is a typed, Serializable list of
 * PaperQuesItem, each with nested ChildquesBean entries. quesjson is raw JSON text that
 * getQuestionJsonModel parses on each call into a QuestionJsonModel, which holds QuesdatasBean
 * sections that each hold QuesBean items. Gson matches JSON keys to field names, so the field
 * names here are the wire format and must stay as they are. No method other than
 * getQuestionJsonModel does more than read or write one field.
 */
package com.iflytek.commonlibrary.models;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so the object graph reachable through its fields can be written with
 * Java serialization. That is why PaperQuesItem and ChildquesBean implement it too: a
 * non-serializable element in paperques would throw NotSerializableException when the outer object
 * is written.
 */
public class VolumeDetailModel implements Serializable {

    private String name;
    private String classids;
    private String studentids;
    /**
     * Raw JSON text for the question layout. It stays a String and only becomes objects inside
     * getQuestionJsonModel, so replacing it through setQuesjson changes what every later call
     * returns.
     */
    private String quesjson;
    private String displayname;
    private String photo;
    private long sendtime;
    /**
     * When Gson fills a List field it uses ArrayList, which is serializable. A list set by hand
     * through setPaperques must also be serializable for the outer object to serialize.
     */
    private List<PaperQuesItem> paperques;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassids() {
        return classids;
    }

    public void setClassids(String classids) {
        this.classids = classids;
    }

    public String getStudentids() {
        return studentids;
    }

    public void setStudentids(String studentids) {
        this.studentids = studentids;
    }

    public String getQuesjson() {
        return quesjson;
    }

    /**
     * Parses quesjson into a fresh QuestionJsonModel with a new Gson instance on every call. Edits
     * made to a returned object are therefore not kept, and repeated calls repeat the full parse.
     * Returns null when quesjson is null or when parsing throws, so callers must check for null
     * before reading sections.
     */
    public QuestionJsonModel getQuestionJsonModel() {
        QuestionJsonModel questionJsonModel = null;
        try {
            // Gson fills fields by matching JSON keys to field names. Keys with no matching field
            // are skipped, and fields with no key keep Java defaults. For example, a missing type
            // reads as 0, and a missing quesdatas reads as null rather than an empty list.
            questionJsonModel = new Gson().fromJson(quesjson, QuestionJsonModel.class);
        } catch (Exception e) {
            // Any failure here is printed and swallowed, such as malformed JSON or a value that
            // cannot fit its field type. The method then returns the still-null local rather than
            // a partly filled object.
            e.printStackTrace();
        }
        // Null means either that quesjson was null or that the parse failed; callers cannot tell
        // these two cases apart from the result.
        return questionJsonModel;
    }

    public void setQuesjson(String quesjson) {
        this.quesjson = quesjson;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public List<PaperQuesItem> getPaperques() {
        return paperques;
    }

    public void setPaperques(List<PaperQuesItem> paperques) {
        this.paperques = paperques;
    }

    /**
     * Not Serializable, unlike the outer class. It is never stored in a field of
     * VolumeDetailModel, only built on demand, so serializing the outer object does not touch it.
     * Keeping it in a Serializable field would require it and its nested classes to implement
     * Serializable first.
     */
    public static class QuestionJsonModel {

        private String docids;
        private String anwserdocids;
        private String anwsertime;
        private String chaptername;
        private String uid;
        private String workdate;
        private String knowledgeid;
        private String title;
        /**
         * The int fields type, voiceType and islateranwser must arrive as whole numbers. A JSON
         * value such as 1.5 makes Gson throw, and the whole getQuestionJsonModel result becomes
         * null.
         */
        private int type;
        private int voiceType;
        private String jsonurl;
        private String knowledge;
        private String tips;
        private int islateranwser;
        private String studentids;
        /**
         * These string lists stay null when their keys are absent, so check for null before
         * iterating.
         */
        private List<String> classes;
        private List<String> pics;
        private List<String> lessonjson;
        private List<String> anwpics;
        /**
         * Sections in JSON order. Gson builds plain QuesdatasBean objects for each entry here.
         */
        private List<QuesdatasBean> quesdatas;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getKnowledgeid() {
            return knowledgeid;
        }

        public void setKnowledgeid(String knowledgeid) {
            this.knowledgeid = knowledgeid;
        }

        public String getWorkdate() {
            return workdate;
        }

        public void setWorkdate(String workdate) {
            this.workdate = workdate;
        }

        public String getAnwsertime() {
            return anwsertime;
        }

        public void setAnwsertime(String anwsertime) {
            this.anwsertime = anwsertime;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public int getIslateranwser() {
            return islateranwser;
        }

        public void setIslateranwser(int islateranwser) {
            this.islateranwser = islateranwser;
        }

        public String getDocids() {
            return docids;
        }

        public void setDocids(String docids) {
            this.docids = docids;
        }

        public String getAnwserdocids() {
            return anwserdocids;
        }

        public void setAnwserdocids(String anwserdocids) {
            this.anwserdocids = anwserdocids;
        }

        public int getVoiceType() {
            return voiceType;
        }

        public void setVoiceType(int voiceType) {
            this.voiceType = voiceType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getChaptername() {
            return chaptername;
        }

        public void setChaptername(String chaptername) {
            this.chaptername = chaptername;
        }

        public String getJsonurl() {
            return jsonurl;
        }

        public void setJsonurl(String jsonurl) {
            this.jsonurl = jsonurl;
        }

        public String getKnowledge() {
            return knowledge;
        }

        public void setKnowledge(String knowledge) {
            this.knowledge = knowledge;
        }

        public String getStudentids() {
            return studentids;
        }

        public void setStudentids(String studentids) {
            this.studentids = studentids;
        }

        public List<String> getClasses() {
            return classes;
        }

        public void setClasses(List<String> classes) {
            this.classes = classes;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public List<String> getLessonjson() {
            return lessonjson;
        }

        public void setLessonjson(List<String> lessonjson) {
            this.lessonjson = lessonjson;
        }

        public List<String> getAnwpics() {
            return anwpics;
        }

        public void setAnwpics(List<String> anwpics) {
            this.anwpics = anwpics;
        }

        public List<QuesdatasBean> getQuesdatas() {
            return quesdatas;
        }

        public void setQuesdatas(List<QuesdatasBean> quesdatas) {
            this.quesdatas = quesdatas;
        }

        /**
         * One section of the question layout. Its typeid is compared with the TYPE_ constants
         * below, and its ques list holds the items. Missing keys leave its ints at 0 and its
         * strings and list null.
         */
        public static class QuesdatasBean {

            /**
             * The isphoto codes for a section are 0 for small and 1 for big. QuesBean reuses these
             * names with other values, so compare an isphoto only with the constants of the class
             * it came from.
             */
            public static final int IS_PHOTO_SMALL = 0;
            public static final int IS_PHOTO_BIG = 1;

            /**
             * Section type codes read from typeid. They share values with ChildquesBean's
             * TYPE_CODE_ constants: a typeid of 6 matches TYPE_SUBJECTIVE here and
             * TYPE_CODE_SUBJECTIVE there. Codes 4 and 5 have no constant, and a missing typeid
             * reads as 0, which matches none.
             */
            public static final int TYPE_CHOICE = 1;
            public static final int TYPE_JUDGE = 2;
            public static final int TYPE_FILL = 3;
            public static final int TYPE_SUBJECTIVE = 6;
            public static final int TYPE_FILL_AUTO = 7;      // 自动填空题

            private String id;
            private int optionscount;  // 大题的选项个数
            private String title;
            private int quecount;
            private int typeid;
            /**
             * perscore and bigscore are floats, so fractional marks such as 2.5 parse without
             * error.
             */
            private float perscore;
            private int startsort;
            private int isphoto;
            /**
             * iscorrect and isblank are int flags that read as 0 when the key is missing.
             */
            private int iscorrect;
            private float bigscore;
            /**
             * Unlike the score fields this is an int, so only whole JSON numbers parse here. A
             * fractional value makes the whole parse return null.
             */
            private int halfscore;
            private int isblank;
            private String marjoyid;
            private String questionid;
            /**
             * Gson fills a List<QuesBean> with plain QuesBean objects, so a ComprehensiveQuesBean
             * appears here only if code adds one after parsing.
             */
            private List<QuesBean> ques;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getOptionscount() {
                return optionscount;
            }

            public void setOptionscount(int optionscount) {
                this.optionscount = optionscount;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getQuecount() {
                return quecount;
            }

            public void setQuecount(int quecount) {
                this.quecount = quecount;
            }

            public int getTypeid() {
                return typeid;
            }

            public void setTypeid(int typeid) {
                this.typeid = typeid;
            }

            public float getPerscore() {
                return perscore;
            }

            public void setPerscore(float perscore) {
                this.perscore = perscore;
            }

            public int getStartsort() {
                return startsort;
            }

            public void setStartsort(int startsort) {
                this.startsort = startsort;
            }

            public int getIsphoto() {
                return isphoto;
            }

            public void setIsphoto(int isphoto) {
                this.isphoto = isphoto;
            }

            public int getIscorrect() {
                return iscorrect;
            }

            public void setIscorrect(int iscorrect) {
                this.iscorrect = iscorrect;
            }

            public float getBigscore() {
                return bigscore;
            }

            public void setBigscore(float bigscore) {
                this.bigscore = bigscore;
            }

            public int getHalfscore() {
                return halfscore;
            }

            public void setHalfscore(int halfscore) {
                this.halfscore = halfscore;
            }

            public int getIsblank() {
                return isblank;
            }

            public void setIsblank(int isblank) {
                this.isblank = isblank;
            }

            public String getMarjoyid() {
                return marjoyid;
            }

            public void setMarjoyid(String marjoyid) {
                this.marjoyid = marjoyid;
            }

            public String getQuestionid() {
                return questionid;
            }

            public void setQuestionid(String questionid) {
                this.questionid = questionid;
            }

            public List<QuesBean> getQues() {
                return ques;
            }

            public void setQues(List<QuesBean> ques) {
                this.ques = ques;
            }

            /**
             * Holds a score for a blank together with its list of detail answers. Its nested
             * classes follow the same Gson defaults as the rest of this model.
             */
            public static class FillAutoAnswerBean {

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
                 * One blank answer text and its answerAddress string; both stay null when their
                 * keys are missing.
                 */
                public static class DetailAnswerBean {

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

            /**
             * A QuesBean that also carries a whole QuesdatasBean. This lets a section, with its
             * own ques list, sit among plain items in a List<QuesBean> and be told apart with an
             * instanceof check.
             */
            public static class ComprehensiveQuesBean extends QuesBean{

                private QuesdatasBean quesdatasBean;

                public QuesdatasBean getQuesdatasBean() {
                    return quesdatasBean;
                }

                public void setQuesdatasBean(QuesdatasBean quesdatasBean) {
                    this.quesdatasBean = quesdatasBean;
                }
            }
            /**
             * One item within a section. Its typeid uses the same codes as the section's TYPE_
             * constants, though this class declares none of its own.
             */
            public static class QuesBean {

                /**
                 * In this class the isphoto codes are 0 for big and 1 for small, the reverse of
                 * QuesdatasBean. A missing isphoto reads as 0, which is IS_PHOTO_BIG for an item
                 * but IS_PHOTO_SMALL for its section.
                 */
                public static final int IS_PHOTO_BIG = 0;
                public static final int IS_PHOTO_SMALL = 1;

                private String id;                   //小题id
                /**
                 * A float score, so fractional per-item marks survive parsing.
                 */
                private float score;
                private String answernew;                //答案解析
                private int isable;
                private int typeid;                   //题型code：1 选择；2 判断；3 填空；6 主观题；
                private int blankCount;                // 填空题空数
                private int isphoto;
                private int quesort;
                /**
                 * Declared as Object, so Gson picks the Java type from the JSON token. A number
                 * becomes a Double and an array becomes an ArrayList. The array [1,3,5] therefore
                 * arrives as a list of 1.0, 3.0 and 5.0, and a count of 2 arrives as 2.0. Use
                 * instanceof checks and convert to int before comparing with option indexes.
                 */
                private Object answer;               //number answer = 选择题正确答案数量；  1.3.5 answer = [1,3,5]      正确答案
                private int optionscount;            //大题选项个数
                private String questionid;
                private String typename;
                private int smallQuesSort;          //小题小排序,比如 2(1,2,3)  3(1,2,3,4)

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public float getScore() {
                    return score;
                }

                public void setScore(float score) {
                    this.score = score;
                }

                public Object getAnswer() {
                    return answer;
                }

                public void setAnswer(Object answer) {
                    this.answer = answer;
                }

                public String getAnswernew() {
                    return answernew;
                }

                public void setAnswernew(String answernew) {
                    this.answernew = answernew;
                }

                public int getIsable() {
                    return isable;
                }

                public void setIsable(int isable) {
                    this.isable = isable;
                }

                public int getIsphoto() {
                    return isphoto;
                }

                public void setIsphoto(int isphoto) {
                    this.isphoto = isphoto;
                }

                public int getQuesort() {
                    return quesort;
                }

                public void setQuesort(int quesort) {
                    this.quesort = quesort;
                }

                public int getOptionscount() {
                    return optionscount;
                }

                public void setOptionscount(int optionscount) {
                    this.optionscount = optionscount;
                }

                public int getBlankCount() {
                    return blankCount;
                }

                public void setBlankCount(int blankCount) {
                    this.blankCount = blankCount;
                }

                public int getTypeid() {
                    return typeid;
                }

                public void setTypeid(int typeid) {
                    this.typeid = typeid;
                }

                public String getQuestionid() {
                    return questionid;
                }

                public void setQuestionid(String questionid) {
                    this.questionid = questionid;
                }

                public String getTypename() {
                    return typename;
                }

                public void setTypename(String typename) {
                    this.typename = typename;
                }

                public int getSmallQuesSort() {
                    return smallQuesSort;
                }

                public void setSmallQuesSort(int smallQuesSort) {
                    this.smallQuesSort = smallQuesSort;
                }
            }
        }

    }

    /**
     * One paper item with usage statistics, HTML strings and child questions. It implements
     * Serializable because VolumeDetailModel keeps a list of these, and ChildquesBean implements
     * it for the same reason.
     */
    public static class PaperQuesItem implements Serializable {

        private String id;
        private String title;
        private int usecount;
        private int callcount;
        private int rightcount;
        /**
         * rightrate is an int while totalscore is a float. If Gson fills this class, a fractional
         * JSON value for rightrate fails to parse, while totalscore accepts one.
         */
        private int rightrate;
        private float totalscore;
        private List<String> htmls;
        /**
         * Child questions of this item. Leave the list serializable when setting it by hand, since
         * it is written along with the item.
         */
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

        public int getUsecount() {
            return usecount;
        }

        public void setUsecount(int usecount) {
            this.usecount = usecount;
        }

        public int getCallcount() {
            return callcount;
        }

        public void setCallcount(int callcount) {
            this.callcount = callcount;
        }

        public int getRightcount() {
            return rightcount;
        }

        public void setRightcount(int rightcount) {
            this.rightcount = rightcount;
        }

        public int getRightrate() {
            return rightrate;
        }

        public void setRightrate(int rightrate) {
            this.rightrate = rightrate;
        }

        public float getTotalscore() {
            return totalscore;
        }

        public void setTotalscore(float totalscore) {
            this.totalscore = totalscore;
        }

        public List<ChildquesBean> getChildques() {
            return childques;
        }

        public void setChildques(List<ChildquesBean> childques) {
            this.childques = childques;
        }

        public List<String> getHtmls() {
            return htmls;
        }

        public void setHtmls(List<String> htmls) {
            this.htmls = htmls;
        }


        /**
         * A child question with several HTML ids and URLs, difficulty and grasp codes, usage
         * statistics, a score and a text answer. Its statistic fields mirror those of
         * PaperQuesItem.
         */
        public static class ChildquesBean implements Serializable {

            /**
             * Type codes for typecode, with the same values as the QuesdatasBean TYPE_ constants.
             * A typecode of 7 is TYPE_CODE_FILL_AUTO here and TYPE_FILL_AUTO there.
             */
            public static final int TYPE_CODE_CHOICE = 1;
            public static final int TYPE_CODE_JUDGE = 2;
            public static final int TYPE_CODE_FILL = 3;
            public static final int TYPE_CODE_SUBJECTIVE = 6;
            public static final int TYPE_CODE_FILL_AUTO = 7;


            private String id;
            private String bigquestionid;
            private String cuthtmlurl;
            private String cuthtmlurlid;
            private String number;
            /**
             * typecode is an int, while typename keeps the readable label separately. Matching
             * logic should use the int code.
             */
            private int typecode;
            private String typename;
            private String diffleve;
            private String diffcode;
            private String graspleve;
            private String graspcode;
            private String title;
            private String answerhtmlid;
            private String answerhtmlurl;
            private String parshtmlid;
            private String parshtmlurl;
            private int usecount;
            private int callcount;
            private int rightcount;
            private int rightrate;
            private float score;
            private String knowcode;
            private String knowtitle;
            /**
             * A String here, unlike the Object answer of QuesBean. Gson can read JSON text or a
             * number into it as text, but a JSON array for this key would fail to parse.
             */
            private String answer;
            /**
             * optioncount and answercount are ints kept separately from answer; no code in this
             * class checks that they agree with it.
             */
            private int optioncount;
            private int answercount;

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

            public String getBigquestionid() {
                return bigquestionid;
            }

            public void setBigquestionid(String bigquestionid) {
                this.bigquestionid = bigquestionid;
            }

            public String getCuthtmlurl() {
                return cuthtmlurl;
            }

            public void setCuthtmlurl(String cuthtmlurl) {
                this.cuthtmlurl = cuthtmlurl;
            }

            public String getCuthtmlurlid() {
                return cuthtmlurlid;
            }

            public void setCuthtmlurlid(String cuthtmlurlid) {
                this.cuthtmlurlid = cuthtmlurlid;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getDiffleve() {
                return diffleve;
            }

            public void setDiffleve(String diffleve) {
                this.diffleve = diffleve;
            }

            public String getDiffcode() {
                return diffcode;
            }

            public void setDiffcode(String diffcode) {
                this.diffcode = diffcode;
            }

            public String getGraspleve() {
                return graspleve;
            }

            public void setGraspleve(String graspleve) {
                this.graspleve = graspleve;
            }

            public String getGraspcode() {
                return graspcode;
            }

            public void setGraspcode(String graspcode) {
                this.graspcode = graspcode;
            }

            public String getAnswerhtmlid() {
                return answerhtmlid;
            }

            public void setAnswerhtmlid(String answerhtmlid) {
                this.answerhtmlid = answerhtmlid;
            }

            public String getAnswerhtmlurl() {
                return answerhtmlurl;
            }

            public void setAnswerhtmlurl(String answerhtmlurl) {
                this.answerhtmlurl = answerhtmlurl;
            }

            public String getParshtmlid() {
                return parshtmlid;
            }

            public void setParshtmlid(String parshtmlid) {
                this.parshtmlid = parshtmlid;
            }

            public String getParshtmlurl() {
                return parshtmlurl;
            }

            public void setParshtmlurl(String parshtmlurl) {
                this.parshtmlurl = parshtmlurl;
            }

            public int getTypecode() {
                return typecode;
            }

            public void setTypecode(int typecode) {
                this.typecode = typecode;
            }

            public String getTypename() {
                return typename;
            }

            public void setTypename(String typename) {
                this.typename = typename;
            }

            public float getScore() {
                return score;
            }

            public void setScore(float score) {
                this.score = score;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public int getUsecount() {
                return usecount;
            }

            public void setUsecount(int usecount) {
                this.usecount = usecount;
            }

            public int getCallcount() {
                return callcount;
            }

            public void setCallcount(int callcount) {
                this.callcount = callcount;
            }

            public int getRightcount() {
                return rightcount;
            }

            public void setRightcount(int rightcount) {
                this.rightcount = rightcount;
            }

            public int getRightrate() {
                return rightrate;
            }

            public void setRightrate(int rightrate) {
                this.rightrate = rightrate;
            }

            public String getKnowcode() {
                return knowcode;
            }

            public void setKnowcode(String knowcode) {
                this.knowcode = knowcode;
            }

            public String getKnowtitle() {
                return knowtitle;
            }

            public void setKnowtitle(String knowtitle) {
                this.knowtitle = knowtitle;
            }

            public int getOptioncount() {
                return optioncount;
            }

            public void setOptioncount(int optioncount) {
                this.optioncount = optioncount;
            }

            public int getAnswercount() {
                return answercount;
            }

            public void setAnswercount(int answercount) {
                this.answercount = answercount;
            }
        }
    }
}
