/*
 * Serializable bean for one big question: title, flag strings, score values, question count, type
 * id, start sort and the list of SmallQuestionEntity items in ques. WorkDetailEntity keeps a list
 * of these in quesdatas. Java serialization of this object also writes ques, so the list's
 * elements must be serializable, which SmallQuestionEntity is.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import java.io.Serializable;
import java.util.List;

public class BigQuestionEntity implements Serializable{

    /**
     * iscorrect and isphoto are strings, not booleans. Nothing here limits which values they take.
     */
    private String iscorrect;
    private int halfscore;
    private String title;
    private String isphoto;
    private int quecount;
    private int typeid;
    /**
     * bigscore is a String while halfscore and perscore are ints, so callers must parse it before
     * doing arithmetic with the others.
     */
    private String bigscore;
    /**
     * Stored and returned as given, with no empty-list default, so getQues can return null.
     */
    private List<SmallQuestionEntity> ques;
    private int startsort;
    private int perscore;

    
    public String getIscorrect() {
        return iscorrect;
    }

    public void setIscorrect(String iscorrect) {
        this.iscorrect = iscorrect;
    }
    
    public int getHalfscore() {
        return halfscore;
    }

    public void setHalfscore(int halfscore) {
        this.halfscore = halfscore;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsphoto() {
        return isphoto;
    }

    public void setIsphoto(String isphoto) {
        this.isphoto = isphoto;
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

    public String getBigscore() {
        return bigscore;
    }

    public void setBigscore(String bigscore) {
        this.bigscore = bigscore;
    }

    public int getStartsort() {
        return startsort;
    }

    public void setStartsort(int startsort) {
        this.startsort = startsort;
    }

    public int getPerscore() {
        return perscore;
    }

    public void setPerscore(int perscore) {
        this.perscore = perscore;
    }

    public List<SmallQuestionEntity> getQues() {
        return ques;
    }

    public void setQues(List<SmallQuestionEntity> ques) {
        this.ques = ques;
    }
}
