/*
 * Gathers what a post will send: picture paths, an audio path with its length, and a list of ids.
 * Both lists start empty. setPicPath and setLessID store the caller's list object itself, so that
 * list is then shared, and later addLessID calls change it too.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;
import java.util.List;

public class SendPostInfo {
    private List<String> mPicPath = new ArrayList<>();
    /**
     * A public field read and written directly, with no accessor.
     */
    public int voiceLength;
    private String mAudioPath;
    private List<String> mLessID = new ArrayList<>();

    public String getAudioPath() {
        return mAudioPath;
    }

    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    public List<String> getLessID() {
        return mLessID;
    }

    public void setLessID(List<String> lessIDs) {
        mLessID = lessIDs;
    }

    public void addLessID(String lessID) {
        mLessID.add(lessID);
    }

    public List<String> getPicPath() {
        return mPicPath;
    }

    public void setPicPath(List<String> picPath) {
        mPicPath = picPath;
    }
}
