/*
 * Holds the header data of one homework as seen by a student: type and status codes, and the
 * assignment, deadline, answer-publication and submission dates. It also holds the revision state,
 * the ids and names of the work, teacher, student and corrector, and the question and answer
 * resource lists. The constructor passes the object to a HomeworkDetailParser to fill and then
 * marks it initialised. Two derived checks read the integer codes: isCheck tests workStatus and
 * isNeedRevise tests workType.
 */
package com.iflytek.commonlibrary.homeworkdetail.model;

import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;
import com.iflytek.commonlibrary.homeworkdetail.vo.StuCardResVo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 作业详情对话
 */
public class HomeworkDetailInfoModel extends HomeworkBaseModel implements Serializable {

    private int workType;       //作业类型
    /**
     * Integer code; isCheck treats the value 2 specially.
     */
    private int workStatus;     //作业状态
    private int voiceType;      //语音类型
    /**
     * Primitive boolean, so it reads false when the parser never sets it.
     */
    private boolean canSeeAnswer;   //是否可以看答案
    /**
     * Date fields stay null when unset, so callers formatting them must check for null.
     */
    private Date assignTime;    //布置作业时间
    private Date deadlineTime;  //作业截止时间
    private Date answerPubTime; //公布答案时间
    private Date stuSubTime;    //学生提交时间
    private Date stuCompleteTime; //另一个提交时间
    private int reviseStatus;  //0未开始，1重做，2订正
    private int reviseCount;  //重做次数
    private String stuWorkId;   //学生作业ID
    private String workId;      //作业id
    private String workTitle;    //作业名称
    private String workTips;     //作业提示
    private String teacherId;    //老师Id
    private String teacherName;  //老师名称
    private String studentId;    //学生名ID
    private String studentName;  //学生名
    private String correctId;   //批改人ID
    private String correctName; //批改人名

    /**
     * Both lists are null until assigned, and the setters keep the caller's list object itself.
     */
    private List<StuCardResVo> quesResVo;    //题目列表
    private List<StuCardResVo> answerResVo;  //答案列表

    /**
     * setInit(true) follows parse, so the flag is raised only if parsing completes without
     * throwing.
     */
    public HomeworkDetailInfoModel(HomeworkDetailParser parser){
        parser.parse(this);
        setInit(true);
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    /**
     * Returns true exactly when workStatus equals 2; for example, status 2 gives true while 0, 1
     * or 3 give false.
     */
    public boolean isCheck(){
        return workStatus ==2;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public boolean isCanSeeAnswer() {
        return canSeeAnswer;
    }

    public void setCanSeeAnswer(boolean canSeeAnswer) {
        this.canSeeAnswer = canSeeAnswer;
    }

    public Date getAssignTime() {
        return assignTime;
    }

    public void setAssignTime(Date assignTime) {
        this.assignTime = assignTime;
    }

    public Date getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(Date deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public Date getAnswerPubTime() {
        return answerPubTime;
    }

    public void setAnswerPubTime(Date answerPubTime) {
        this.answerPubTime = answerPubTime;
    }

    public Date getStuSubTime() {
        return stuSubTime;
    }

    public void setStuSubTime(Date stuSubTime) {
        this.stuSubTime = stuSubTime;
    }

    public Date getStuCompleteTime() {
        return stuCompleteTime;
    }

    public void setStuCompleteTime(Date stuCompleteTime) {
        this.stuCompleteTime = stuCompleteTime;
    }

    public int getReviseStatus() {
        return reviseStatus;
    }

    public void setReviseStatus(int reviseStatus) {
        this.reviseStatus = reviseStatus;
    }

    public int getReviseCount() {
        return reviseCount;
    }

    public void setReviseCount(int reviseCount) {
        this.reviseCount = reviseCount;
    }

    public String getStuWorkId() {
        return stuWorkId;
    }

    public void setStuWorkId(String stuWorkId) {
        this.stuWorkId = stuWorkId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public String getWorkTips() {
        return workTips;
    }

    public void setWorkTips(String workTips) {
        this.workTips = workTips;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getCorrectId() {
        return correctId;
    }

    public void setCorrectId(String correctId) {
        this.correctId = correctId;
    }

    public String getCorrectName() {
        return correctName;
    }

    public void setCorrectName(String correctName) {
        this.correctName = correctName;
    }

    public List<StuCardResVo> getQuesResVo() {
        return quesResVo;
    }

    public void setQuesResVo(List<StuCardResVo> quesResVo) {
        this.quesResVo = quesResVo;
    }

    public List<StuCardResVo> getAnswerResVo() {
        return answerResVo;
    }

    public void setAnswerResVo(List<StuCardResVo> answerResVo) {
        this.answerResVo = answerResVo;
    }

    /**
     * True for workType 0, 3, 4, 5, 6 or 7; types 1 and 2, negative values and anything above 7
     * give false. For example, workType 5 returns true while 2 returns false, so a new type code
     * counts only once it is listed here.
     */
    public boolean isNeedRevise(){
        return workType==0||workType==3||workType==4||workType==5||workType==6||workType==7;
    }
}
