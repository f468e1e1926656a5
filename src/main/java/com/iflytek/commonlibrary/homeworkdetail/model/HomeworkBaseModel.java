package com.iflytek.commonlibrary.homeworkdetail.model;

import java.io.Serializable;

/**
 * Common parent of every row model on the homework detail list. The adapter picks the row view
 * by the concrete subclass; the parser marks a model as initialised once it has filled it.
 */
public class HomeworkBaseModel implements Serializable {

    private boolean isInit = false;

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }
}
