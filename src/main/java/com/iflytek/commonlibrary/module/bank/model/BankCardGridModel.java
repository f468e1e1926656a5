package com.iflytek.commonlibrary.module.bank.model;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;

/**
 * One cell of a question-bank answer card: the small question's number and the question itself.
 */
public class BankCardGridModel {

    private String title;
    private BankQuestionModel obj;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BankQuestionModel getObj() {
        return obj;
    }

    public void setObj(BankQuestionModel obj) {
        this.obj = obj;
    }
}
