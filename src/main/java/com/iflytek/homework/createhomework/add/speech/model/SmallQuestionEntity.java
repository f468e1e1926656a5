/*
 * Serializable bean for one small question inside BigQuestionEntity's ques list, holding a content
 * path and id, a sort key, a score and an isable flag.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import java.io.Serializable;

public class SmallQuestionEntity implements Serializable {
    private String contentPath;
    private int isable;
    /**
     * A float score allows fractional points, whereas the enclosing big question's perscore and
     * halfscore are ints.
     */
    private float score;
    /**
     * quesort is text, so sorting by it compares characters: "10" sorts before "2".
     */
    private String quesort;
    private String contentId;

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public int getIsable() {
        return isable;
    }

    public void setIsable(int isable) {
        this.isable = isable;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getQuesort() {
        return quesort;
    }

    public void setQuesort(String quesort) {
        this.quesort = quesort;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
