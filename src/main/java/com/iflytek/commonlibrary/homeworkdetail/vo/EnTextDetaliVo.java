/*
 * Serializable holder for one sentence and its score, kept as a String. It can carry either a list
 * of words or an errorWords string, depending on which constructor is used.
 */
package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.io.Serializable;
import java.util.List;

public class EnTextDetaliVo implements Serializable {

    private String sentence;
    private String score;
    private List<String> words;
    private String errorWords;

    public EnTextDetaliVo() {
    }

    /**
     * Leaves errorWords null; the three-argument constructor that takes a String sets errorWords
     * and leaves words null instead.
     */
    public EnTextDetaliVo(String sentence, String score, List<String> words) {
        this.sentence = sentence;
        this.score = score;
        this.words = words;
    }

    /**
     * Sets only sentence and score, so both words and errorWords stay null.
     */
    public EnTextDetaliVo(String sentence, String score) {
        this.sentence = sentence;
        this.score = score;
    }

    public EnTextDetaliVo(String sentence, String score, String errorWords) {
        this.sentence = sentence;
        this.score = score;
        this.errorWords = errorWords;
    }

    public String getErrorWords() {
        return errorWords;
    }

    public void setErrorWords(String errorWords) {
        this.errorWords = errorWords;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<String> getWords() {
        return words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // The output lists sentence, score and words, and leaves out errorWords.
        return "ReportEnVo{" +
                "sentence='" + sentence + '\'' +
                ", score='" + score + '\'' +
                ", words=" + words +
                '}';
    }
}
