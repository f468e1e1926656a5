/*
 * Serializable description of one homework assignment: owner uid, date and answer time strings,
 * ids packed into strings, title, tips, chapter name, the target class list, the big-question list
 * and string lists for lesson content, answer pictures, pictures and source orders. Four setters
 * (lessonjson, anwpics, pics and sourceorders) turn a null argument into a new empty ArrayList, so
 * their getters return non-null once those setters have run. The other fields, including classes
 * and quesdatas, keep null as given, and any field that is never set reads null.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization needs the runtime list objects and their elements to be serializable. String
 * and BigQuestionEntity are serializable, and so is ArrayList.
 */
public class WorkDetailEntity implements Serializable {

    private String uid;
    /**
     * The date and answer time are kept as plain strings, so no format is checked here.
     */
    private String workdate;
    private String knowledgeid;
    private int voiceType;
    /**
     * The id fields are single strings rather than lists, unlike pics and anwpics.
     */
    private String docids; //文件ids
    private String anwsertime;
    private String title;
    private String anwserdocids; //答案ids
    private String readcontentids;
    private String studentids; //指定人员 ids
    private String chaptername; //章节名
    private String tips;
    private List<String> classes; //布置班级
    /**
     * Stored as given, including null, with no empty-list default.
     */
    private List<BigQuestionEntity> quesdatas; //作业题目
    private List<String> lessonjson;//课文内容列表
    private List<String> anwpics;//答案图片列表
    private List<String> pics;
    private List<String> sourceorders;


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWorkdate() {
        return workdate;
    }

    public void setWorkdate(String workdate) {
        this.workdate = workdate;
    }

    public String getKnowledgeid() {
        return knowledgeid;
    }

    public void setKnowledgeid(String knowledgeid) {
        this.knowledgeid = knowledgeid;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public String getDocids() {
        return docids;
    }

    public void setDocids(String docids) {
        this.docids = docids;
    }

    public String getAnwsertime() {
        return anwsertime;
    }

    public void setAnwsertime(String anwsertime) {
        this.anwsertime = anwsertime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnwserdocids() {
        return anwserdocids;
    }

    public void setAnwserdocids(String anwserdocids) {
        this.anwserdocids = anwserdocids;
    }

    public String getReadcontentids() {
        return readcontentids;
    }

    public void setReadcontentids(String readcontentids) {
        this.readcontentids = readcontentids;
    }

    public String getStudentids() {
        return studentids;
    }

    public void setStudentids(String studentids) {
        this.studentids = studentids;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<String> getClasses() {
        return classes;
    }

    public void setClasses(List<String> classes) {
        this.classes = classes;
    }

    public List<BigQuestionEntity> getQuesdatas() {
        return quesdatas;
    }

    public void setQuesdatas(List<BigQuestionEntity> quesdatas) {
        this.quesdatas = quesdatas;
    }

    public List<String> getLessonjson() {
        return lessonjson;
    }

    public void setLessonjson(List<String> lessonjson) {
        // A null argument becomes a new empty list, so later code can iterate or add without a
        // null check. A non-null argument is stored by reference, so the caller's later edits show
        // up here.
        if (lessonjson == null) {
            this.lessonjson = new ArrayList<>();
        } else {
            this.lessonjson = lessonjson;
        }

    }

    public List<String> getAnwpics() {
        return anwpics;
    }

    public void setAnwpics(List<String> anwpics) {
        // Uses the same null-to-empty rule as setLessonjson, written as one conditional
        // expression.
        this.anwpics = anwpics==null?new ArrayList<String>():anwpics;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        // A null argument is stored as a new empty list; any other list is kept by reference.
        if (pics == null) {
            this.pics = new ArrayList<>();
        } else {
            this.pics = pics;
        }
    }

    public List<String> getSourceorders() {
        return sourceorders;
    }

    public void setSourceorders(List<String> sourceorders) {
        // Same rule again: a null sourceorders is replaced by an empty list, so getSourceorders
        // returns non-null after this call.
        if (sourceorders == null) {
            this.sourceorders = new ArrayList<>();
        } else {
            this.sourceorders = sourceorders;
        }
    }
}
