package com.iflytek.commonlibrary.module.bank.model;

import java.io.Serializable;

/**
 * A big question of a question-bank answer card: its id, title, total score, type and the
 * number its first small question starts at.
 */
public class BankBigQuestionModel implements Serializable {

    private String id;
    private String title;
    private float score;
    private int typeid;
    private int sortorder;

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

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getSortorder() {
        return sortorder;
    }

    public void setSortorder(int sortorder) {
        this.sortorder = sortorder;
    }
}
