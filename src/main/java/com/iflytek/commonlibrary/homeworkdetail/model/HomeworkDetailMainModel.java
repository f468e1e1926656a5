/*
 * Describes one main question of a homework for a student: whether it is objective, answered right
 * or completed, and its score along with revision and dispute scores. It also holds its
 * sub-questions, the student's answer resources, the teacher's correction resources, attachments
 * and the teacher title. Unlike the sibling models it has only a no-argument constructor and no
 * parser, so every value arrives through setters. The Boolean flags default to false and the three
 * resource lists start empty, while homeworkDetailSubList starts null.
 */
package com.iflytek.commonlibrary.homeworkdetail.model;

import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachVo;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoCorrect;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业主观对话
 */

public class HomeworkDetailMainModel extends HomeworkBaseModel implements Serializable {

    /**
     * Boxed Boolean fields: their setters accept null, and unboxing a null getter result in a
     * condition throws NullPointerException.
     */
    private Boolean isObj = false; //是否客观题
    private Boolean isRight = false; //是否做对
    private double stuMainScore; //学生实际分数
    private Boolean isCompeleted = false; //是否完成
    private Boolean isDo = false ; //是否存在参考答案
    private Boolean isNeed = false; //是否找父目录
    private Boolean isRevise = false;
    private Boolean isCollection = false ;//是否收藏
    private Boolean isShare = false;
    private String mainId;
    /**
     * Left null until set, unlike the three lists below, which start as empty ArrayLists.
     */
    private List<HomeworkDetailSubModel> homeworkDetailSubList; //小题列表
    private List<MongoResource> stuAnswerResourceList = new ArrayList<>();
    private List<MongoCorrect> teaCorrectResourceList = new ArrayList<>();
    private List<HomeworkDetailAttachVo> attachVoList = new ArrayList<>();

    private double mainReviseScore; //订正
    private double complainScore;    //争议
    private int complainStatus;    //争议状态
    private int revise;           //订正状态
    private int rightCount;       //答对小题数
    private TeaMainTitle workCardMainTitle;   //老师信息
    /**
     * Starts true, so a question counts as revisable unless a caller turns it off.
     */
    private boolean homeworkCanRevise = true;


    public HomeworkDetailMainModel(){

    }
    /**
     * Overloaded with setRevise(int). A Boolean argument such as setRevise(true) lands here and
     * sets isRevise, while setRevise(1) selects the int version and sets revise; setIsRevise also
     * writes isRevise.
     */
    public void setRevise(Boolean revise) {
        isRevise = revise;
    }

    public boolean isHomeworkCanRevise() {
        return homeworkCanRevise;
    }

    public void setHomeworkCanRevise(boolean homeworkCanRevise) {
        this.homeworkCanRevise = homeworkCanRevise;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    /**
     * Declared between methods but initialised along with the other fields when the object is
     * built, so it also starts false.
     */
    private Boolean isCorrectAccording = false; //是老师设置的还是系统默认的批改


    public Boolean getCorrectAccording() {
        return isCorrectAccording;
    }

    public void setCorrectAccording(Boolean correctAccording) {
        isCorrectAccording = correctAccording;
    }

    public Boolean getObj() {
        return isObj;
    }

    public void setObj(Boolean obj) {
        isObj = obj;
    }

    public Boolean getRight() {
        return isRight;
    }

    public void setRight(Boolean right) {
        isRight = right;
    }

    /**
     * Rounds half-up to two decimals on every read while the stored value stays unrounded; for
     * example, 3.14159 reads as 3.14. new BigDecimal(double) keeps the exact binary value, so
     * 1.005, stored just below 1.005, reads as 1.0 rather than 1.01.
     */
    public double getStuMainScore() {
        //保留2位浮点数
        BigDecimal b = new BigDecimal(stuMainScore);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void setStuMainScore(double stuMainScore) {
        this.stuMainScore = stuMainScore;
    }

    public Boolean getCompeleted() {
        return isCompeleted;
    }

    public void setCompeleted(Boolean compeleted) {
        isCompeleted = compeleted;
    }

    public Boolean getDo() {
        return isDo;
    }

    public void setDo(Boolean aDo) {
        isDo = aDo;
    }

    public Boolean getNeed() {
        return isNeed;
    }

    public Boolean getIsRevise() {
        return isRevise;
    }

    public void setIsRevise(boolean isRevise) {
        this.isRevise = isRevise;
    }

    public void setNeed(Boolean need) {
        isNeed = need;
    }

    /**
     * Returns the int revise state, not the isRevise flag read by getIsRevise.
     */
    public int getRevise() {
        return revise;
    }

    public void setRevise(int revise) {
        this.revise = revise;
    }

    public Boolean getCollection() {
        return isCollection;
    }

    public void setCollection(Boolean collection) {
        isCollection = collection;
    }

    public Boolean getShare() {
        return isShare;
    }

    public void setShare(Boolean share) {
        isShare = share;
    }

    public double getMainReviseScore() {
        return mainReviseScore;
    }

    public void setMainReviseScore(double mainReviseScore) {
        this.mainReviseScore = mainReviseScore;
    }

    public int getComplainStatus() {
        return complainStatus;
    }

    public void setComplainStatus(int complainStatus) {
        this.complainStatus = complainStatus;
    }

    public double getComplainScore() {
        return complainScore;
    }

    public void setComplainScore(double complainScore) {
        this.complainScore = complainScore;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public TeaMainTitle getWorkCardMainTitle() {
        return workCardMainTitle;
    }

    public void setWorkCardMainTitle(TeaMainTitle workCardMainTitle) {
        this.workCardMainTitle = workCardMainTitle;
    }

    public List<HomeworkDetailSubModel> getHomeworkDetailSubList() {
        return homeworkDetailSubList;
    }

    public void setHomeworkDetailSubList(List<HomeworkDetailSubModel> homeworkDetailSubList) {
        this.homeworkDetailSubList = homeworkDetailSubList;
    }

    /**
     * These setters store the given list itself, so a null argument replaces the empty default
     * with null.
     */
    public List<MongoResource> getStuAnswerResourceList() {
        return stuAnswerResourceList;
    }

    public void setStuAnswerResourceList(List<MongoResource> stuAnswerResourceList) {
        this.stuAnswerResourceList = stuAnswerResourceList;
    }

    public List<MongoCorrect> getTeaCorrectResourceList() {
        return teaCorrectResourceList;
    }

    public void setTeaCorrectResourceList(List<MongoCorrect> teaCorrectResourceList) {
        this.teaCorrectResourceList = teaCorrectResourceList;
    }

    public List<HomeworkDetailAttachVo> getAttachVoList() {
        return attachVoList;
    }

    public void setAttachVoList(List<HomeworkDetailAttachVo> attachVoList) {
        this.attachVoList = attachVoList;
    }


}
