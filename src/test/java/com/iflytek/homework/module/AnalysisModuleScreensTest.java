/*
 * Smoke-tests analysis, error-question, LAN and reading-report screens by starting each activity
 * with the extras its callers put in, with no server answering requests. The open helper builds
 * and sets up the activity, then alternately idles the main looper and sleeps, so failed network
 * callbacks land before the asserts. Most tests then only require a known view to exist. Where a
 * screen has a static starter (StudentWorkLevelActivity, CnReportShell), the test calls it from a
 * plain activity and replays the recorded intent, so the extras are exactly those of the real
 * call.
 */
package com.iflytek.homework.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.R;
import com.iflytek.homework.module.analysis.CommonShareOrCollectStuHomeWorkDetailActivity;
import com.iflytek.homework.module.analysis.StuHomeWorkDetailActivity;
import com.iflytek.homework.module.analysis.collect.CollectStuHomeWorkDetailActivity;
import com.iflytek.homework.module.analysis.collect.CollectStuListActivity;
import com.iflytek.homework.module.analysis.excellent.ExcellentStuVo;
import com.iflytek.homework.module.analysis.excellent_list.ExcellentStuHomeWorkDetailActivity;
import com.iflytek.homework.module.analysis.excellent_list.ExcellentStuListActivity;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.StudentWorkLevelActivity;
import com.iflytek.homework.module.errorqueanalysis.ErrorQueFilesShell;
import com.iflytek.homework.module.lanlink.homelist.LanHomeListShell;
import com.iflytek.homework.module.readanalysis.read_analysis_model.CnReportNewModel;
import com.iflytek.homework.module.readanalysis.read_analysis_model.CnReportShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Opens the analysis, error-question, LAN and reading-report screens the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisModuleScreensTest {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets the requests to the absent server fail and their callbacks run within this test.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the waiting early; the final idle below still runs.
                break;
            }
        }
        // Runs callbacks posted during the last sleep, which the loop's last idle came too early
        // to see.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static Intent analysis(Class<?> cls, String voiceType) {
        return intent(cls).putExtra("workid", "w1").putExtra("worktitle", "Unit 1")
                .putExtra("voicetype", voiceType).putExtra("type", "0");
    }

    /**
     * A one-item list for question m1 of work w1 with an empty inner list, passed as the list
     * extra of the student detail screens.
     */
    private static ArrayList<ExcellentStuVo> groups() {
        ArrayList<ExcellentStuVo> list = new ArrayList<>();
        list.add(new ExcellentStuVo("Question 1", "m1", "w1", new ArrayList<>()));
        return list;
    }

    /**
     * One set of extras serves all four detail screens: student s1's homework hw1 under question
     * m1, with the groups list. Callers add the few extras a screen needs beyond these.
     */
    private static Intent studentDetail(Class<?> cls) {
        return intent(cls).putExtra("name", "Li Lei").putExtra("shwid", "hw1").putExtra("studentid", "s1")
                .putExtra("voiceType", "0").putExtra("typeName", "Question 1").putExtra("mainid", "m1")
                .putExtra("quesType", "0").putExtra("list", groups());
    }

    @Test
    public void studentHomeworkDetailsOpen() {
        // The plain detail screen also takes bigId and pageIndex. The test only requires that it
        // opens without throwing.
        open(StuHomeWorkDetailActivity.class, studentDetail(StuHomeWorkDetailActivity.class).putExtra("bigId", "b1").putExtra("pageIndex", 1));
        assertNotNull(open(ExcellentStuHomeWorkDetailActivity.class, studentDetail(ExcellentStuHomeWorkDetailActivity.class)).findViewById(R.id.back));
        assertNotNull(open(CollectStuHomeWorkDetailActivity.class, studentDetail(CollectStuHomeWorkDetailActivity.class)).findViewById(R.id.back));
        Intent shared = studentDetail(CommonShareOrCollectStuHomeWorkDetailActivity.class).putExtra("optionId", "1");
        assertNotNull(open(CommonShareOrCollectStuHomeWorkDetailActivity.class, shared).findViewById(R.id.back));
    }

    @Test
    public void excellentAndCollectedListsOpen() {
        Intent excellent = intent(ExcellentStuListActivity.class).putExtra("workid", "w1").putExtra("classId", "c1");
        assertNotNull(open(ExcellentStuListActivity.class, excellent).findViewById(R.id.homework_listView));
        Intent collect = intent(CollectStuListActivity.class).putExtra("workid", "w1").putExtra("classId", "c1");
        assertNotNull(open(CollectStuListActivity.class, collect).findViewById(R.id.homework_listView));
    }

    @Test
    public void studentWorkLevelOpens() {
        // A bare Activity acts as the caller. Robolectric records the intent the static starter
        // sends instead of launching it, and getNextStartedActivity returns that intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StudentWorkLevelActivity.startActivity(from, "w1", "c1", "1", "0");
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(open(StudentWorkLevelActivity.class, i).findViewById(R.id.viewpager));
    }

    @Test
    public void errorQuestionFilesOpen() {
        // An address where nothing listens (the backend may be up in this JVM).
        com.iflytek.elpmobile.utils.IniUtils.putString("baseurl", "http://127.0.0.1:9/");
        // Work w1 and question q1 are enough extras for the screen to issue its request, which
        // then fails.
        Intent i = intent(ErrorQueFilesShell.class).putExtra("workid", "w1").putExtra("queid", "q1");
        ErrorQueFilesShell a = open(ErrorQueFilesShell.class, i);
        assertNotNull(a.findViewById(R.id.loadview));
        // Without the server the request fails: the screen says so and closes.
        assertEquals(a.getString(R.string.httpfail), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void lanHomeListOpens() {
        // The LAN list needs no extras; its load view existing is the whole check.
        assertNotNull(open(LanHomeListShell.class, intent(LanHomeListShell.class)).findViewById(R.id.loadview));
    }

    @Test
    public void chineseReadingReportOpens() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Text 1 with a score of 86.5, an empty model and an empty list: the report screen must
        // come up with no report data at all.
        CnReportShell.startActivity(from, "Text 1", 86.5, new CnReportNewModel(), new ArrayList<>());
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(open(CnReportShell.class, i).findViewById(R.id.fh));
    }
}
