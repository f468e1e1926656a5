/*
 * Data holder for one small question: ids and URLs of cut, answer and parse HTML, number, score,
 * difficulty and grasp levels with their codes, knowledge and type code and name, usage
 * statistics, title, answer text, right rate, and option and answer counts. Apart from accessors,
 * its only logic is isAutoBlankQues, which tests the type code against the literal "7". The
 * numeric fields mix primitives and boxed types, so some read as 0 and others as null when never
 * set.
 */
package com.iflytek.commonlibrary.volumedetaillook.model;

import com.iflytek.elpmobile.utils.StringUtils;

public class VolumeSmallQuesModel {

    private String id;
    private String bigquestionid;
    /**
     * Each id and URL pair is kept in two independent fields; setting one never updates the other.
     */
    private String cuthtmlurlid;
    private String cuthtmlurl;
    /**
     * Kept as a String, so it compares as text rather than as a number.
     */
    private String number;
    /**
     * Primitive, so it reads 0.0 when never set.
     */
    private double score;
    private String diffleve;
    private String diffcode;
    private String graspleve;
    private String graspcode;
    private String answerhtmlid;
    private String answerhtmlurl;
    private String parshtmlid;
    private String parshtmlurl;
    private String knowcode;
    private String knowtitle;
    /**
     * isAutoBlankQues reads this field, so its value decides whether the question counts as
     * auto-blank.
     */
    private String typecode;
    private String typename;
    /**
     * The three usage counts are boxed and stay null until set; check for null before unboxing.
     */
    private Integer usecount;
    private Integer rightcount;
    private Integer callcount;
    private String title;
    private String answer;
    /**
     * Primitive, unlike the boxed counts, so it reads 0.0 rather than null when never set.
     */
    private double rightrate;
    /**
     * optioncount and answercount default to 0 when their setters are never called.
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

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Integer getUsecount() {
        return usecount;
    }

    public void setUsecount(Integer usecount) {
        this.usecount = usecount;
    }

    public Integer getRightcount() {
        return rightcount;
    }

    public void setRightcount(Integer rightcount) {
        this.rightcount = rightcount;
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

    public String getCuthtmlurlid() {
        return cuthtmlurlid;
    }

    public void setCuthtmlurlid(String cuthtmlurlid) {
        this.cuthtmlurlid = cuthtmlurlid;
    }

    public Integer getCallcount() {
        return callcount;
    }

    public void setCallcount(Integer callcount) {
        this.callcount = callcount;
    }

    public double getRightrate() {
        return rightrate;
    }

    public void setRightrate(double rightrate) {
        this.rightrate = rightrate;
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

    /**
     * Only a typecode equal to the string "7" returns true; any other code, including a missing
     * one, counts as a different type.
     */
    public boolean isAutoBlankQues(){
        return StringUtils.isEqual("7", typecode);
    }
}
