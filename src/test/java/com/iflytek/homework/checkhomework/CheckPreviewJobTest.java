/*
 * Covers the answer preview of checked submissions, opened by tapping a student in the student
 * list. The first test writes a comment, times and teacher attachments into the copied work and
 * the backend's analysis data before any screen opens, because the preview reads them while
 * loading. It then sends the submission back with a reason fetched from the backend. The second
 * test reaches a checked homework through the list's by-student view and checked tab, and opens
 * the preview of two students in turn. Each screen is built from the intent the previous one
 * started for a result.
 */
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
        // The times the two students of the class took, and two pictures the teacher sent to all for
        // the first question (and one to another student only).
        marked.addProperty("usetime", 125);
        CheckJobs.submission(work, "50001").addProperty("usetime", 150);
        // The attachments are added straight to the backend's shared analysis data, so they exist
        // before the preview asks for them.
        com.google.gson.JsonArray sent = backend.Backend.data.getAsJsonObject("analysis").getAsJsonArray("attachments");
        // Each pair gives an attachment's type and its studentid. An empty studentid leaves the
        // attachment addressed to no single student.
        for (String[] a : new String[][]{{"1", ""}, {"1", ""}, {"3", "50001"}}) {
            // Req.nextId gives each attachment its own id. All three point at question 70011 of
            // this work and share one picture path.
            sent.add(backend.Req.obj("workid", work.get("workid").getAsString(), "questionid", "70011", "kind", "img",
                    "id", backend.Req.nextId(), "path", "check/pics/8001-1.png", "type", a[0], "classid", "", "studentid", a[1]));
        }
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        CheckJobs.tapStudent(students, "李小红");
        // The student list starts the preview for a result, so the intent is taken from the list's
        // shadow and the activity is built by hand.
        ShadowActivity.IntentForResult started = shadowOf(students).getNextStartedActivityForResult();
        AnswerPreviewNewShell preview = Robolectric.buildActivity(AnswerPreviewNewShell.class, started.intent).setup().get();
        Jobs.waitFor("the checked submission", () -> Jobs.text(preview).contains("书写认真"));
        String shown = Jobs.text(preview);
        assertTrue(shown, shown.contains("李小红") && shown.contains("20"));
        assertTrue(shown, shown.contains("2′5″") && shown.contains("2′18″"));
        // Down the page: the two pictures sent to all (not the one sent to 张小明 only).
        android.support.v7.widget.RecyclerView rows = preview.findViewById(R.id.recycler_view);
        // A RecyclerView binds only rows near the visible window. The list is therefore scrolled
        // toward position 5 before the attachment header text can be found.
        rows.scrollToPosition(5);
        Jobs.waitFor("the two pictures", () -> Jobs.text(preview).contains("微课讲解（2）"));
        // Her picture question, marked whole: its small question carries the mark (a bank work shows no pictures here).
        ((android.support.v7.widget.LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(5, 0);
        Jobs.waitFor("her picture question", () -> Jobs.text(preview).contains("一、画一画（总分10.0分，得分10.0分）"));
        String question = Jobs.text(rows.findViewHolderForAdapterPosition(5).itemView);
        assertTrue(question, question.contains("一、画一画") && question.contains("共得10.0分"));
        // rightText opens the send-back dialog. Its reason grid fills from the backend, which is
        // why the wait checks both the count of 2 and the second item's text.
        preview.findViewById(R.id.rightText).performClick();
        GridView reasons = CheckJobs.dialog().findViewById(R.id.gv_repulse_reason);
        Jobs.waitFor("the backend's reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 2
                && Jobs.text(reasons.getAdapter().getView(1, null, reasons)).contains("未按要求作答"));
        // The second reason is selected through its root view before the send-back is confirmed.
        reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.root).performClick();
        CheckJobs.dialog().findViewById(R.id.tv_confirm_repulse).performClick();
        // Success is read off the stored submission itself: issubmit drops to 0 once the send-back
        // request is handled.
        Jobs.waitFor("the send-back", () -> marked.get("issubmit").getAsInt() == 0);
        assertEquals("622", marked.get("backreasons").getAsString());
    }

    /** The checked 认识时间 (a picture question marked whole): both students' pictures and scores in the preview. */
    @Test
    public void aCheckedPictureQuestionIsPreviewed() {
        com.iflytek.homework.checkhomework.homeworklist.HomeworkListFragmentShell list = CheckJobs.openHomeworkList();
        // bystu_btn switches the list to its by-student view, and the checked label picks the tab
        // of checked homework, tab index 1.
        list.findViewById(R.id.bystu_btn).performClick();
        Jobs.clickText(list.getWindow().getDecorView(), list.getString(R.string.checked));
        Jobs.waitFor("the checked rows", () -> CheckJobs.rows(list, 1) != null && CheckJobs.row(CheckJobs.rows(list, 1), "认识时间") != null);
        CheckJobs.row(CheckJobs.rows(list, 1), "认识时间").performClick();
        HomeworkStudentListShell students = Robolectric.buildActivity(HomeworkStudentListShell.class,
                Jobs.next(HomeworkStudentListShell.class)).setup().get();
        // Each pair is a student's name and the whole score expected in that student's preview.
        // For example, 10 must render as 共得10.0分.
        for (String[] student : new String[][]{{"李小红", "10"}, {"张小明", "8"}}) {
            Jobs.waitFor("the students", () -> Jobs.text(students).contains(student[0]));
            CheckJobs.tapStudent(students, student[0]);
            // Each tap starts one more preview for a result. getNextStartedActivityForResult takes
            // the next one in order, so each pass of the loop builds the preview of the student it
            // just tapped.
            AnswerPreviewNewShell preview = Robolectric.buildActivity(AnswerPreviewNewShell.class,
                    shadowOf(students).getNextStartedActivityForResult().intent).setup().get();
            Jobs.waitFor("the question", () -> Jobs.text(preview).contains("写出钟面上的时间"));
            assertTrue(Jobs.text(preview), Jobs.text(preview).contains("共得" + student[1] + ".0分"));
            // The first ReviseItemView on the preview screen must be visible; it holds the
            // student's picture.
            Jobs.shown(com.iflytek.homework.ClassesJobs.byType(preview.getWindow().getDecorView(),
                    com.iflytek.commonlibrary.views.ReviseItemView.class).get(0), "his picture");
        }
    }
}
