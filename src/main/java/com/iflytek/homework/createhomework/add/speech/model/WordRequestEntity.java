/*
 * Pairs a word list with a count, both set by the constructor. wordcount is stored as passed and
 * not taken from wordlist.size(), so a list of 3 can carry a count of 5.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import java.util.List;

public class WordRequestEntity {
    private List<WordEntity> wordlist;
    private int wordcount;

    public WordRequestEntity(List<WordEntity> wordlist, int wordcount) {
        this.wordlist = wordlist;
        this.wordcount = wordcount;
    }

    public List<WordEntity> getWordlist() {
        return wordlist;
    }

    public void setWordlist(List<WordEntity> wordlist) {
        this.wordlist = wordlist;
    }

    public int getWordcount() {
        return wordcount;
    }

    public void setWordcount(int wordcount) {
        this.wordcount = wordcount;
    }
}
