package com.iflytek.homework.chineseevaluate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.chineseevaluate.evaluate_introduce.EvaluateIntroduceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opens the spoken-evaluation homework screens the way the homework-creation screens start them. */
@RunWith(RobolectricTestRunner.class)
public class ChineseEvaluateScreensTest {

    private static String titleOf(Class<? extends Activity> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void arrangeHomeworkOpens() {
        assertEquals("布置作业", titleOf(ArrangeHomeWorkActivity.class, intent(ArrangeHomeWorkActivity.class).putExtra("issave", true)));
    }

    @Test
    public void evaluateIntroductionShowsItsTitle() {
        Activity from = Robolectric.buildActivity(CreatCnSpeechActivity.class, intent(CreatCnSpeechActivity.class)).setup().get();
        from.findViewById(R.id.tv_introduce).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals("中文评测介绍", titleOf(EvaluateIntroduceActivity.class, i));
    }
}
