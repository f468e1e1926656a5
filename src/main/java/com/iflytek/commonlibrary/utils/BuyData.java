/*
 * Keeps purchased lecture ids in memory in one enum instance; ids are added once, checked with
 * contains and cleared on demand.
 */
package com.iflytek.commonlibrary.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买信息
 */
public enum  BuyData {
    INSTANCE;

    private List<String> lectureId = new ArrayList<>();

    /**
     * 添加购买的id
     * @param id id
     */
    public void addBuyId(String id) {
        // Duplicate ids are skipped, so each id appears once; lookups scan the list.
        if (!lectureId.contains(id)) {
            lectureId.add(id);
        }
    }

    /**
     * 是否购买了此课程
     * @param id id
     * @return true为购买，false为未购买
     */
    public boolean isBuy(String id) {
        return lectureId.contains(id);
    }

    public void clear() {
        if(lectureId != null) {
            lectureId.clear();
        }
    }

}
