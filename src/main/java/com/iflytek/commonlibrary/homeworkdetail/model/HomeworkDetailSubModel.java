/*
 * Describes one small question of a homework: the student's answer, scores, submit and revision
 * flags, appeal state, the teacher's answer card and several resource lists. Unlike the
 * parser-built models beside it, it is a plain bean with only the default constructor. Its fields
 * are filled through setters and read back unchanged, with no checks or derived values. A question
 * can hold child questions of the same type, so the data may form a tree.
 */
package com.iflytek.commonlibrary.homeworkdetail.model;

import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachVo;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoCorrect;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaCardOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 作业小题
 */
public class HomeworkDetailSubModel extends HomeworkBaseModel implements Serializable {

    //作业详情id
    private String mainId;

    private String optionId;    // 选项ID
    private double quesOptionScore; // 选项分数
    /**
     * The flags declared as Boolean start as null, not false, until a setter runs; their getters
     * return the wrapper, so assigning one to a boolean or testing it in an if throws
     * NullPointerException while it is still null.
     */
    private Boolean isSubject;  // 是否是主观题 判断 完形 阅读
    private String quesRightAnwser; // 原标准答案
    private Boolean isAble;     // 是否插入四合一题
    private double halfScore;   // 半对分数
    private String stuAnwser;   // 学生答案（优先）
    private Date subAnswerTime; // 提交时间
    /**
     * Score fields are primitive doubles that start at 0.0, so a score that was never set reads
     * the same as a real zero score.
     */
    private double stuScore;   // 作业成绩（优先）
    private Boolean isCompleted;// 是否完成
    private Boolean isRight;    // 是否正确
    /**
     * isphoto is the only Boolean given a default, so getIsphoto returns false for a fresh object,
     * unless setIsphoto later stores null.
     */
    private Boolean isphoto = false;//是否图片题 默认非图片
    /**
     * 测试节点字段
     */
    private int submitType; // 提交类型 1：系统提交 2：手动提交 3：手动提交(拍照提交)
    private Boolean isCollection; // 是否收藏
    private Boolean isShare; // 是否分享
    private Boolean isDo; // 是否订正
    private Boolean isNeed; // 是否是重点分析
    private Boolean isRevise; // 是否订正习题
    /**
     * revise keeps a 0/1 int alongside the isRevise Boolean; nothing here ties the two together,
     * so each must be set on its own.
     */
    private int revise; // 是否订正标识 0:未订正 1:订正
    private double optionReviseScore;  // 是否订正成绩

    /**
     * 容错标识
     */
    private int complainStatus; // 申诉状态 250正常教师纠错和申诉，251大题纠错完成学生可以申诉，252申诉结束 (申诉时间结束,老师未提交反馈)
    private double complainScore;   // 申诉分数

    /**
     * 教师公布答案信息
     */
    private String typeId;//类型 0:选择；1单题选择; 2：主观 3 填空题 4 复合 (对错题在客观题内)
    // 教师卡片选项
    private TeaCardOption workCardOption;
    // 学生作答资源
    private List<MongoResource> stuAnswerResourceList = new ArrayList<>();
    // 教师纠错资源
    private List<MongoCorrect> teaCorrectResourceList = new ArrayList<>();
    // 教师提交说明
    private List<HomeworkDetailAttachVo> attachVoList = new ArrayList<>();

    // 子题
    private List<HomeworkDetailSubModel> homeworkDetailSubSubList;

    // 类型
    private String mTitle;


    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public double getQuesOptionScore() {
        return quesOptionScore;
    }

    public void setQuesOptionScore(double quesOptionScore) {
        this.quesOptionScore = quesOptionScore;
    }

    /**
     * This getter drops the "is" prefix, as do the other Boolean accessors except getIsRevise and
     * getIsphoto.
     */
    public Boolean getSubject() {
        return isSubject;
    }

    public void setSubject(Boolean subject) {
        isSubject = subject;
    }

    public String getQuesRightAnwser() {
        return quesRightAnwser;
    }

    public void setQuesRightAnwser(String quesRightAnwser) {
        this.quesRightAnwser = quesRightAnwser;
    }

    public Boolean getAble() {
        return isAble;
    }

    public void setAble(Boolean able) {
        isAble = able;
    }

    public double getHalfScore() {
        return halfScore;
    }

    public void setHalfScore(double halfScore) {
        this.halfScore = halfScore;
    }

    public String getStuAnwser() {
        return stuAnwser;
    }

    public void setStuAnwser(String stuAnwser) {
        this.stuAnwser = stuAnwser;
    }

    public Date getSubAnswerTime() {
        return subAnswerTime;
    }

    /**
     * The Date is stored and returned as the same mutable object, so changing the returned Date
     * alters this model's submit time.
     */
    public void setSubAnswerTime(Date subAnswerTime) {
        this.subAnswerTime = subAnswerTime;
    }

    public double getStuScore() {
        return stuScore;
    }

    public void setStuScore(double stuScore) {
        this.stuScore = stuScore;
    }

    public Boolean getCompleted() {
        return isCompleted;
    }

    public void setCompleted(Boolean completed) {
        isCompleted = completed;
    }

    public Boolean getRight() {
        return isRight;
    }

    public void setRight(Boolean right) {
        isRight = right;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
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

    public Boolean getDo() {
        return isDo;
    }

    public void setDo(Boolean aDo) {
        isDo = aDo;
    }

    public Boolean getNeed() {
        return isNeed;
    }

    public void setNeed(Boolean need) {
        isNeed = need;
    }

    /**
     * Returns null until setIsRevise runs; that setter takes a primitive boolean, so once set the
     * value cannot go back to null.
     */
    public Boolean getIsRevise() {
        return isRevise;
    }

    public void setIsRevise(boolean isRevise) {
        this.isRevise = isRevise;
    }

    public int getRevise() {
        return revise;
    }

    public void setRevise(int revise) {
        this.revise = revise;
    }

    public double getOptionReviseScore() {
        return optionReviseScore;
    }

    public void setOptionReviseScore(double optionReviseScore) {
        this.optionReviseScore = optionReviseScore;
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


    /**
     * typeId holds its code as a String, so checks must compare text such as "2" rather than the
     * number 2, and null means it was never set.
     */
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public TeaCardOption getWorkCardOption() {
        return workCardOption;
    }

    public void setWorkCardOption(TeaCardOption workCardOption) {
        this.workCardOption = workCardOption;
    }

    /**
     * The three lists start as empty ArrayLists, so a fresh model returns an empty list; each
     * setter stores whatever reference it is given, including null, and the getter hands back that
     * same list for callers to change in place.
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

    /**
     * Child questions are further HomeworkDetailSubModel objects; this list starts null, so a
     * model whose children were never set returns null rather than an empty list.
     */
    public List<HomeworkDetailSubModel> getHomeworkDetailSubSubList() {
        return homeworkDetailSubSubList;
    }

    public void setHomeworkDetailSubSubList(List<HomeworkDetailSubModel> homeworkDetailSubSubList) {
        this.homeworkDetailSubSubList = homeworkDetailSubSubList;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Boolean getIsphoto() {
        return isphoto;
    }

    public void setIsphoto(Boolean isphoto) {
        this.isphoto = isphoto;
    }
}
