/*
 * Hosts the teacher-notation screen by setting a base relative layout as content and registering
 * an AnswerNotationActor bound to that layout's root id.
 */
package com.iflytek.commonlibrary.module.answerpreview.notation;

import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/**
 * 看报告――教师批注
 */
public class AnswerNotationShell extends BaseShellEx {
    private AnswerNotationActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baserelativelayout);
        mActor = new AnswerNotationActor(this, R.id.baserelativelayout);
        registerViewGroup(mActor);
    }
}
