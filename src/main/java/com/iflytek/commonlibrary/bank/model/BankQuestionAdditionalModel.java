/*
 * Stores three integer values tied to a question as a Serializable bean; each value starts at zero
 * and changes only through its setter, and each getter returns the stored value unchanged.
 */
package com.iflytek.commonlibrary.bank.model;

import java.io.Serializable;

public class BankQuestionAdditionalModel implements Serializable {

    private int queid = 0;
    private int quetype = 0;
    private int isneed = 0;

    public int getQueid() {
        return queid;
    }

    public void setQueid(int queid) {
        this.queid = queid;
    }

    public int getQuetype() {
        return quetype;
    }

    public void setQuetype(int quetype) {
        this.quetype = quetype;
    }

    public int getIsneed() {
        return isneed;
    }

    public void setIsneed(int isneed) {
        this.isneed = isneed;
    }
}
