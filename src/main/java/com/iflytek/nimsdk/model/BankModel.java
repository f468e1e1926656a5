/*
 * Serializable pair of a question bank's numeric id and display name.
 */
package com.iflytek.nimsdk.model;

import java.io.Serializable;

/**
 * 题库(学段学科)：id 与名称
 */
public class BankModel implements Serializable {
    private int bankId;
    private String bankName;

    public BankModel(int bankId, String bankName) {
        this.bankId = bankId;
        this.bankName = bankName;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    @Override
    public String toString() {
        // Returns only the name, so widgets that render items through toString show the bank name.
        return bankName;
    }
}
