/*
 * Checks that two spoken-evaluation homework screens open and show their titles, using the open,
 * text and started helpers of the Screens base.
 */
package com.iflytek.homework.chineseevaluate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.Screens;
import com.iflytek.homework.R;
import com.iflytek.homework.chineseevaluate.evaluate_introduce.EvaluateIntroduceActivity;

import org.junit.Test;

/** Opens the spoken-evaluation homework screens the way the homework-creation screens start them. */
public class ChineseEvaluateScreensTest extends Screens {

    @Test
    public void arrangeHomeworkOpens() {
        assertEquals("布置作业", text(open(ArrangeHomeWorkActivity.class, new Intent().putExtra("issave", true)), R.id.title));
    }

    @Test
    public void evaluateIntroductionShowsItsTitle() {
        // The introduction screen is opened from the intent that the creation screen started when
        // its introduce link was tapped, as the app reaches it.
        Activity from = open(CreatCnSpeechActivity.class, new Intent());
        from.findViewById(R.id.tv_introduce).performClick();
        assertEquals("中文评测介绍", text(open(EvaluateIntroduceActivity.class, started(from)), R.id.title));
    }
}
