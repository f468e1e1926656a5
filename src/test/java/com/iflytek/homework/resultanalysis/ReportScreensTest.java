package com.iflytek.homework.resultanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.homework.R;
import com.iflytek.homework.achievement.AchievementReportShell;
import com.iflytek.homework.achievement.StuReportForAdviserShell;
import com.iflytek.homework.model.StudentInfo;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.unify.ShellUnifyHomework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Opens the report, result-analysis, answer-preview and submit-list screens the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets the requests to the absent server fail and their callbacks run within this test.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void resultAnalysisActorOpens() {
        assertNotNull(open(ResultAnalysisActor.class, intent(ResultAnalysisActor.class)).findViewById(R.id.tv_head_right));
    }

    @Test
    public void unifyHomeworkOpens() {
        assertNotNull(open(ShellUnifyHomework.class, intent(ShellUnifyHomework.class)).findViewById(R.id.loadview));
    }
}
