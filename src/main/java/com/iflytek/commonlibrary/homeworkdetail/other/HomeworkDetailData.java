/*
 * Keeps one process-wide map from a string key to a list of teacher correction resources, held by
 * the single enum constant INSTANCE. The map is created lazily on the first add, get or delete,
 * and can be emptied or dropped entirely.
 */
package com.iflytek.commonlibrary.homeworkdetail.other;

import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作业详情辅助数据
 */
public enum HomeworkDetailData {

    INSTANCE;

    // 教师纠错
    private HashMap<String, ArrayList<MongoResource>> mCorrectMap = null;



    public void initCorrect() {
        if (mCorrectMap == null) {
            mCorrectMap = new HashMap<>();
        }
    }

    public void clearCorrect() {
        if (mCorrectMap != null) {
            mCorrectMap.clear();
        }
    }

    public void destroyCorrect() {
        clearCorrect();
        mCorrectMap = null;
    }


    public void addCorrectList(String key, ArrayList<MongoResource> list) {
        if (mCorrectMap == null) {
            initCorrect();
        }
        mCorrectMap.put(key, list);
    }

    public ArrayList<MongoResource> getCorrectList(String key) {
        if (mCorrectMap == null) {
            initCorrect();
        }
        return mCorrectMap.get(key);
    }

    public void delCorrectList(String key) {
        if (mCorrectMap == null) {
            initCorrect();
        }
        // This stores null under the key instead of removing it, so the key still counts toward
        // size and hasCorrectList can return true while every list is null.
        mCorrectMap.put(key, null);
    }

    public boolean hasCorrectList() {
        if (mCorrectMap == null || mCorrectMap.size() <= 0) {
            return false;
        }
        return true;
    }

    public HashMap<String, ArrayList<MongoResource>> getmCorrectMap() {
        return mCorrectMap;
    }

}
