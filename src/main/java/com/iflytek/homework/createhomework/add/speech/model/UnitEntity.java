/*
 * Serializable bean for one book unit, with code, name, a chapter list and a word list. Both list
 * getters return a fresh empty list instead of null.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnitEntity implements Serializable{

    /**
     * Declared as ArrayList rather than List, so the setter only accepts an ArrayList.
     */
    private ArrayList<ChapterEntity> chapter;
    private String unitCode;
    private String unitName;
    private List<WordEntity> word;

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * When word is unset, each call returns a new empty list that is not stored. Items added to it
     * are lost, so call setWord first to keep changes.
     */
    public List<WordEntity> getWord() {
        if (word==null){
           return new ArrayList<>();
        }else{
            return word;
        }
    }

    public void setWord(List<WordEntity> word) {
        this.word = word;
    }

    /**
     * Same rule as getWord: a missing chapter list yields a throwaway empty ArrayList on each
     * call.
     */
    public ArrayList<ChapterEntity> getChapter() {
        if (chapter==null){
            return new ArrayList<>();
        }else {
            return chapter;
        }
    }

    public void setChapter(ArrayList<ChapterEntity> chapter) {
        this.chapter = chapter;
    }

}
