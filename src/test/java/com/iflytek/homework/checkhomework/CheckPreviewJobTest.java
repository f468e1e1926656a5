package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** 作业详情: a checked submission previewed from the student list, and sent back from there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckPreviewJobTest {

    @Test
    public void aCheckedSubmissionIsPreviewedAndSentBack() {
        JsonObject work = CheckJobs.copyOfWork();
        JsonObject marked = CheckJobs.submission(work, "50002");
        marked.addProperty("comment", "书写认真");
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        CheckJobs.tapStudent(students, "李小红");
        ShadowActivity.IntentForResult started = shadowOf(students).getNextStartedActivityForResult();
        AnswerPreviewNewShell preview = Robolectric.buildActivity(AnswerPreviewNewShell.class, started.intent).setup().get();
        Jobs.waitFor("the checked submission", () -> Jobs.text(preview).contains("书写认真"));
        String shown = Jobs.text(preview);
        assertTrue(shown, shown.contains("李小红") && shown.contains("20"));
        preview.findViewById(R.id.rightText).performClick();
        GridView reasons = CheckJobs.dialog().findViewById(R.id.gv_repulse_reason);
        Jobs.waitFor("the backend's reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 2
                && Jobs.text(reasons.getAdapter().getView(1, null, reasons)).contains("未按要求作答"));
        reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.root).performClick();
        CheckJobs.dialog().findViewById(R.id.tv_confirm_repulse).performClick();
        Jobs.waitFor("the send-back", () -> marked.get("issubmit").getAsInt() == 0);
        assertEquals("622", marked.get("backreasons").getAsString());
    }
}
