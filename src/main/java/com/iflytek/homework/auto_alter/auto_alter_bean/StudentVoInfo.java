/*
 * Pairs a count kept as a String with a String-to-String map. The map is stored and returned by
 * reference, so a change made through getHashs shows up in this object.
 */
package com.iflytek.homework.auto_alter.auto_alter_bean;

import java.util.HashMap;

public class StudentVoInfo {
    private String allRightCount;
    private HashMap<String, String> hashs;

    public StudentVoInfo(String allRightCount, HashMap<String, String> hashs) {
        this.allRightCount = allRightCount;
        this.hashs = hashs;
    }

    public StudentVoInfo() {
    }

    public String getAllRightCount() {
        return allRightCount;
    }

    public void setAllRightCount(String allRightCount) {
        this.allRightCount = allRightCount;
    }

    public HashMap<String, String> getHashs() {
        return hashs;
    }

    public void setHashs(HashMap<String, String> hashs) {
        this.hashs = hashs;
    }

}
