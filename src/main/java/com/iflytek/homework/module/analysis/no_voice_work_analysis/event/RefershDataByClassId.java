/*
 * Carries one class id, set once by the constructor and only read afterwards.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis.event;

public class RefershDataByClassId {

    private String classId;

    public RefershDataByClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }
}
