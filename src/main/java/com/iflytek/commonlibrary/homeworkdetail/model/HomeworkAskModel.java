package com.iflytek.commonlibrary.homeworkdetail.model;

import java.io.Serializable;

/**
 * One sub-item offered in the ask dialog: its option id, the name shown, and whether it is
 * marked as needed.
 */
public class HomeworkAskModel implements Serializable {

    private String id;
    private String name;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
