/*
 * Holds a homework's tips text, its question and answer resource lists and the time answers are
 * published. An instance is built by handing itself to a HomeworkDetailParser, with the init flag
 * set afterwards, and is then read through plain getters and setters.
 */
package com.iflytek.commonlibrary.homeworkdetail.model;

import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;
import com.iflytek.commonlibrary.homeworkdetail.vo.StuCardResVo;

import java.io.Serializable;
import java.util.List;

public class HomeworkDetailResourceModel extends HomeworkBaseModel implements Serializable {

    // 作业说明
    private String workTips;

    /**
     * Both resource lists start as null, so readers must check for null unless something has set
     * them.
     */
    private List<StuCardResVo> quesResList; // 作业ques资源列表
    private List<StuCardResVo> answerResList; // 作业answer资源列表

    private long publicTime; //公布答案时间

    /**
     * parse runs on the partly built object before setInit(true), so the flag is raised only after
     * parse returns; an exception from parse ends construction.
     */
    public HomeworkDetailResourceModel(HomeworkDetailParser mParser){
        mParser.parse(this);
        setInit(true);
    }

    public String getWorkTips() {
        return workTips;
    }

    public void setWorkTips(String workTips) {
        this.workTips = workTips;
    }

    public List<StuCardResVo> getQuesResList() {
        return quesResList;
    }

    public void setQuesResList(List<StuCardResVo> quesResList) {
        this.quesResList = quesResList;
    }

    public List<StuCardResVo> getAnswerResList() {
        return answerResList;
    }

    public void setAnswerResList(List<StuCardResVo> answerResList) {
        this.answerResList = answerResList;
    }

    public long getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(long publicTime) {
        this.publicTime = publicTime;
    }
}
