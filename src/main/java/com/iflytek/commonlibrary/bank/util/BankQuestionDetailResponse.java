/*
 * Holds the inherited result code together with the very BankQuestionModel instance that
 * GetBankQuestionDetailHttp filled in place.
 */
package com.iflytek.commonlibrary.bank.util;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.common.BaseModel;

public class BankQuestionDetailResponse extends BaseModel {

    private BankQuestionModel bankQuestionModel;

    public BankQuestionModel getBankQuestionModel() {
        return bankQuestionModel;
    }

    public void setBankQuestionModel(BankQuestionModel bankQuestionModel) {
        this.bankQuestionModel = bankQuestionModel;
    }

}
