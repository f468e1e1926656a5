/*
 * Activity that sets the base layout and hosts an AddCommentActor in its baselinelayout container,
 * registered through registerViewGroup.
 */
package com.iflytek.commonlibrary.module.answerpreview.addcomment;

import android.os.Bundle;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/**
 * 添加常用评语
 */

public class AddCommentShell extends BaseShellEx {
    private AddCommentActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        // Passing this supplies the Activity context that AddCommentActor casts.
        mActor = new AddCommentActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }
}
