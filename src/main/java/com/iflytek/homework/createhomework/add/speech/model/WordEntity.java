package com.iflytek.homework.createhomework.add.speech.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One word of a unit. A custom word is added by the teacher and gets a time-based code. Two words
 * are equal when their codes match, so a selection that went through a Bundle still finds its
 * rows.
 */
public class WordEntity implements Serializable {

    private String wordCode;
    private String word;
    private String soundmark;
    private String paraphrase;
    private boolean isCustom;

    public String getWordCode() {
        return wordCode;
    }

    public void setWordCode(String wordCode) {
        this.wordCode = wordCode;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSoundmark() {
        return soundmark;
    }

    public void setSoundmark(String soundmark) {
        this.soundmark = soundmark;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WordEntity)) {
            return false;
        }
        WordEntity other = (WordEntity) o;
        return isCustom == other.isCustom && TextUtils.equals(wordCode, other.wordCode);
    }

    @Override
    public int hashCode() {
        return wordCode == null ? 0 : wordCode.hashCode();
    }
}
