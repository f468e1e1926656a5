/*
 * Subclass of QuestionInfo whose getType always returns the constant 1.
 */
package com.iflytek.homework.model;

public class SQuestionInfo extends QuestionInfo {
    @Override
    public int getType() {
        return 1;
    }
}
