/*
 * Serializable, cloneable model of one question as returned by the server. It holds a template's
 * score settings (score, blankCount, blankScore, isPhoto, isCorrect) next to a student's marking
 * data (state, stuAnswer, stuAttachs, stuScore). Type is kept as a string code. isAutoFill,
 * isJudge and isSynthesis compare getType() with the string form of a TYPE_ constant, so they are
 * exact text matches on the digits.
 */
package com.iflytek.commonlibrary.electronic.model;

import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 试题与模板对应Model
 * 字段为接口返回
 */
public class ElectronicQuestionModel implements Serializable, Cloneable {
    private String id = "";//这个题目ID
    private String type = "";//这个题目的类型  7-自动填空题，3-填空题，2-判断题
    private String typeName = "";//这个题目的类型的中文名
    /**
     * For auto-fill questions, the edit dialog sets this to blankCount * blankScore. For other
     * types it is entered directly.
     */
    private float score = 0;
    private int queSort = 0; //学生作业题目类型的数量
    private int optionCount = 0; //ABCEF的数量，0 = 判断题
    private String picUrl = "";
    private String answer = ""; //参考答案
    private int isBlank = 0; //假如是填空题， 0 = 是连着的，1 = 空隔
    /**
     * Set per question by whoever builds the list. Nothing in this class derives it.
     */
    private boolean isLast = false; //是否是同一题型的最后一题。（除了完型的最后一题）
    private boolean isWhole = false; //是不是完型的最后一题
    private int sendNums = 0;//分派人数
    private String accuracy = "-";//正确率0-100 无：-
    /**
     * Together with blankScore this gives the total for a fill question. For example, 4 blanks at
     * 1.5 each give a score of 6.0.
     */
    private int blankCount = 0; // 填空题空数
    private float blankScore = 0f; //填空题每空分值

    private int isPhoto = 0;//0|1 上传方式是上传手写版还是上传原图
    private int isCorrect = 0; //0|1 批改方式，0表示按项给分，1表示不按项给分
    private int isRevise = 0; //是否自批改 0 否  1 是

    private int isNeed = 0; //是否需要点评 0 否  1 是
    private List<String> answerUrlList = new ArrayList<>();//参考答案图片地址

    private List<String> analysisUrlList = new ArrayList<>();

    /**
     * Kept as a raw org.json array rather than typed fields. Note that the JSONArray type is not
     * itself Serializable.
     */
    private JSONArray oplist;

    /**
     * Set from outside and never changed by this class.
     */
    private int state = 0;//批改状态 0：未批改 1：批改中 2:完成批改 3:无法批改
    private String stuAnswer = "";
    private ArrayList<String> stuAttachs = new ArrayList<>();//图片
    private float stuScore = 0;

    private String marjoyId = "";

    private String bigTitle = "";
    private String bigId = "";

    /**
     * false = normal，true 表示是自动填空题
     *
     * @return
     */
    private Boolean isAutoFill;

    /**
     * Compares getType() with String.valueOf(7), that is "7". A type of "07" or " 7" would not
     * match.
     */
    public Boolean isAutoFill() {
        return getType().equals(String.valueOf(TYPE_FILL_AUTO));
    }

    /**
     * 假如是自动填空题，此字段表示是否是正确答案
     *
     * @return
     */
    private Boolean isCorrectAnswer;
    /**
     * For an auto-fill question, answer "A" marks the correct option.
     */
    private static final String rightAnswer = "A";

    /**
     * Returns true only when answer is exactly "A" with the same case. For example, "a" gives
     * false.
     */
    public Boolean isCorrectAnswer() {
        return getAnswer().equals(rightAnswer);
    }

    /**
     * false = normal true = 判断题
     *
     * @return
     */
    private Boolean isJudge;

    /**
     * Text match against "2". An empty or unset type gives false.
     */
    public Boolean isJudge() {
        return getType().equals(String.valueOf(TYPE_JUDGE));
    }

    /**
     * 类型： 1：选择题 2：判断题 3：填空题 6：主观题  7:自动化填空题  11:综合题
     */
    public static final int TYPE_CHOICE = 1;
    public static final int TYPE_JUDGE = 2;
    public static final int TYPE_FILL = 3;
    public static final int TYPE_SUBJECTIVE = 6;
    public static final int TYPE_FILL_AUTO = 7;
    public static final int TYPE_SYNTHESIS = 11;

    /**
     * false = normal true = 自第N小题-第M小题 的综合题
     *
     * @return
     */
    private Boolean isSynthesis;

    /**
     * Text match against "11". Because it compares whole strings, a type of "1" will not match
     * here.
     */
    public Boolean isSynthesis() {
        return getType().equals(String.valueOf(TYPE_SYNTHESIS));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Falls back to "" whenever StringUtil.isEmpty reports the field as empty, so the three type
     * checks above compare against "" instead of the stored value.
     */
    public String getType() {
        return !StringUtil.isEmpty(this.type) ? this.type : "";
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getQueSort() {
        return queSort;
    }

    public void setQueSort(int queSort) {
        this.queSort = queSort;
    }

    public int getOptionCount() {
        return optionCount;
    }

    public void setOptionCount(int optionCount) {
        this.optionCount = optionCount;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getIsBlank() {
        return isBlank;
    }

    public void setIsBlank(int isBlank) {
        this.isBlank = isBlank;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public boolean isWhole() {
        return isWhole;
    }

    public void setWhole(boolean whole) {
        isWhole = whole;
    }

    public int getSendNums() {
        return sendNums;
    }

    public void setSendNums(int sendNums) {
        this.sendNums = sendNums;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public int getBlankCount() {
        return blankCount;
    }

    public void setBlankCount(int blankCount) {
        this.blankCount = blankCount;
    }

    public float getBlankScore() {
        return blankScore;
    }

    public void setBlankScore(float blankScore) {
        this.blankScore = blankScore;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public ArrayList<String> getStuAttachs() {
        return stuAttachs;
    }

    public void setStuAttachs(ArrayList<String> stuAttachs) {
        this.stuAttachs = stuAttachs;
    }

    public float getStuScore() {
        return stuScore;
    }

    public void setStuScore(float stuScore) {
        this.stuScore = stuScore;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public JSONArray getOplist() {
        return oplist;
    }

    public void setOplist(JSONArray oplist) {
        this.oplist = oplist;
    }

    public int getIsPhoto() {
        return isPhoto;
    }

    public void setIsPhoto(int isPhoto) {
        this.isPhoto = isPhoto;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    public String getMarjoyId() {
        return marjoyId;
    }

    public void setMarjoyId(String marjoyId) {
        this.marjoyId = marjoyId;
    }

    public int getIsRevise() {
        return isRevise;
    }

    public void setIsRevise(int isRevise) {
        this.isRevise = isRevise;
    }

    public int getIsNeed() {
        return isNeed;
    }

    public void setIsNeed(int isNeed) {
        this.isNeed = isNeed;
    }

    public List<String> getAnswerUrlList() {
        return answerUrlList;
    }

    public void setAnswerUrlList(List<String> answerUrlList) {
        this.answerUrlList = answerUrlList;
    }

    public List<String> getAnalysisUrlList() {
        return analysisUrlList;
    }

    public void setAnalysisUrlList(List<String> analysisUrlList) {
        this.analysisUrlList = analysisUrlList;
    }

    public String getBigTitle() {
        return bigTitle;
    }

    public void setBigTitle(String bigTitle) {
        this.bigTitle = bigTitle;
    }

    /**
     * Number of small questions under a stem; a plain question holds none. The stem models
     * (special and cloze) return their own count.
     */
    public int getSpecialContainNum() {
        return 0;
    }

    public String getBigId() {
        return bigId;
    }

    public void setBigId(String bigId) {
        this.bigId = bigId;
    }

    /**
     * Object.clone copies fields shallowly. The clone therefore shares the answer URL lists,
     * analysis list, stuAttachs and oplist with the original, so changing one of those lists
     * changes both.
     */
    @Override
    public ElectronicQuestionModel clone() throws CloneNotSupportedException {
        return (ElectronicQuestionModel) super.clone();
    }
}
