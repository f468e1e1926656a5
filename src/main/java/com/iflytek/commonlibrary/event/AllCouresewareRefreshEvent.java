/*
 * Carries a map from integer keys to lists of strings as an event payload; the constructor and
 * setter store the map reference, and the getter returns it as stored.
 */
package com.iflytek.commonlibrary.event;

import java.util.List;
import java.util.Map;

/**
 * 刷新所有课件列表事件
 */

public class AllCouresewareRefreshEvent {
    private Map<Integer, List<String>> resultListMap;

    public AllCouresewareRefreshEvent(Map<Integer, List<String>> resultListMap) {
        this.resultListMap = resultListMap;
    }

    public Map<Integer, List<String>> getResultListMap() {
        return resultListMap;
    }

    public void setResultListMap(Map<Integer, List<String>> resultListMap) {
        this.resultListMap = resultListMap;
    }
}
