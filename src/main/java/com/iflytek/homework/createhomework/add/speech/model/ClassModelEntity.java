/*
 * Plain holder for a user's roles, kept as a single string, and a list of ClassInfoEntity. It does
 * not implement Serializable, unlike the question and unit entities. Both getters return the
 * stored references, so a getter returns null if its field was never set.
 */
package com.iflytek.homework.createhomework.add.speech.model;

import java.util.List;

public class ClassModelEntity {

    private String userroles;
    private List<ClassInfoEntity> classes;

    public String getUserroles() {
        return userroles;
    }

    public void setUserroles(String userroles) {
        this.userroles = userroles;
    }

    public List<ClassInfoEntity> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassInfoEntity> classes) {
        this.classes = classes;
    }
}
