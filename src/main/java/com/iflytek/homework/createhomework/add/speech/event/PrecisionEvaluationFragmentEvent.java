/*
 * Carries one flag, isFirst; CustomChapterFragment posts it with false.
 */
package com.iflytek.homework.createhomework.add.speech.event;

public class PrecisionEvaluationFragmentEvent {
    public boolean isFirst;

    public PrecisionEvaluationFragmentEvent(boolean isFirst) {
        this.isFirst = isFirst;
    }
}
