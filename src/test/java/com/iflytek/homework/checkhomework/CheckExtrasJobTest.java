/*
 * Drives the teacher's check screens end to end under Robolectric, against the in-process Backend
 * whose JSON the tests both seed and read back. Each test works on its own homework, either a
 * fresh copy of the seeded work or one handed in through AnalysisJobsTest. It edits that work's
 * backend entries before any screen loads them, then walks from the student list into the check,
 * photo, preview or comment screens. Screens load their data asynchronously, so every step that
 * depends on a reply polls with Jobs.waitFor. Assertions check what is shown on screen and what
 * the backend's JSON holds after a save.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailSendCommentActivity;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;
import com.iflytek.homework.module.analysis.AnalysisJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** The check screen's extras (a micro-lesson, the photo before revision) and the students of a spoken homework. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckExtrasJobTest {

    @Test
    public void aMicroLessonIsAttachedWhileChecking() {
        // The copy has its own ids and title, so marking it leaves seeded work 7001 untouched, and
        // openStudents can find its row by that title.
        JsonObject work = CheckJobs.copyOfWork();
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        // The service is registered before the check screen opens so that the screen's bindService
        // is handed the real binder. It is destroyed at the end of the test.
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        HomeWorkCheckBaseShell check = CheckJobs.check(students, "张小明");
        check.findViewById(R.id.weike_txt).performClick();
        // CheckJobs.dialog() always reads the dialog shown most recently, so after this tap each
        // call follows the newest dialog.
        CheckJobs.dialog().findViewById(R.id.item_popupwindows_hasmvc).performClick();
        GridView lessons = ((PullToRefreshGridView) CheckJobs.dialog().findViewById(R.id.all_record_gv)).getRefreshableView();
        // The grid's adapter fills in only after the backend answers. Tapping finish before that
        // would test an empty grid instead of a grid with nothing chosen.
        Jobs.waitFor("the teacher's lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getCount() > 0);
        // Nothing chosen is refused.
        CheckJobs.dialog().findViewById(R.id.finish).performClick();
        assertEquals("请选择微课！", Jobs.toast());
        for (int k = 0; k < lessons.getAdapter().getCount(); k++) {
            // Each cell is built through getView with a null convertView, so cells that are off
            // screen can be read too. Every cell whose text holds the title gets clicked, not just
            // the first.
            View cell = lessons.getAdapter().getView(k, null, lessons);
            if (Jobs.text(cell).contains("分数的意义")) {
                lessons.performItemClick(cell, k, k);
            }
        }
        CheckJobs.dialog().findViewById(R.id.finish).performClick();
        LinearLayout attached = check.findViewById(R.id.player_linear);
        // Exactly one child is expected: the finish tap attaches the chosen lesson once under the
        // picture.
        Jobs.waitFor("the lesson under the picture", () -> attached.getChildCount() == 1);
        assertTrue(Jobs.text(attached), Jobs.text(attached).contains("一、画一画"));

        CheckJobs.tap(check.findViewById(R.id.answer_content_lv), "√");
        check.findViewById(R.id.finish).performClick();
        // The object is the backend's live entry rather than a copy, so the poll below sees the
        // upload's change to status.
        JsonObject marked = CheckJobs.submission(work, "50001");
        Jobs.waitFor("the upload", () -> marked.get("status").getAsInt() == 2);
        // The backend records the ids of the chosen lessons. The first one must be the lesson
        // picked above.
        assertEquals("9101", marked.getAsJsonArray("lessonids").get(0).getAsString());
        service.destroy();
    }

    @Test
    public void thePhotoBeforeARevisionIsShown() {
        JsonObject work = CheckJobs.copyOfWork();
        // 张小明 was asked to revise and handed in again: his first photo is kept.
        JsonObject revised = CheckJobs.submission(work, "50001");
        // These edits go into the backend before openStudents, so both the list and the check
        // screen load the revised state.
        revised.addProperty("status", 2);
        revised.addProperty("revise", 2);
        // Only the first picture is given an oldpath. That is the photo the viewer should open
        // instead of the current one.
        revised.getAsJsonArray("pics").get(0).getAsJsonObject().addProperty("oldpath", "check/pics/8004-0.png");
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        students.findViewById(R.id.ll_revise).performClick();
        // Settling after the tab tap lets the list reload before a student is picked from it.
        Jobs.settle();
        HomeWorkCheckBaseShell check = CheckJobs.check(students, "张小明");
        check.findViewById(R.id.show_revisepic_iv).performClick();
        Jobs.waitFor("the photo viewer", () -> org.robolectric.Shadows.shadowOf(check).peekNextStartedActivity() != null);
        Intent photos = Jobs.next(PhotoItemShell.class);
        // The URL is built from the oldpath, which proves the viewer was given the earlier photo.
        assertTrue(photos.getStringArrayListExtra("urls").get(0).endsWith("/check/pics/8004-0.png"));
        assertTrue(Backend.file("/check/pics/8004-0.png") != null);
    }

    @Test
    public void theStudentsOfASpokenHomeworkShowTheirScores() {
        // The two arrays give one score and one right flag per answer, and the call returns the
        // new work's id.
        String w = AnalysisJobsTest.handIn("英语朗读检查测试", new double[]{10, 4}, new boolean[]{true, false});
        JsonObject work = null;
        // Each matching entry overwrites the previous one, so if several works share the id, the
        // last one in the array is used.
        for (com.google.gson.JsonElement e : Backend.data.getAsJsonObject("check").getAsJsonArray("works")) {
            work = e.getAsJsonObject().get("workid").getAsString().equals(w) ? e.getAsJsonObject() : work;
        }
        // The voice fields are set before the list opens, so the list shows this work as a spoken
        // homework.
        work.addProperty("voiceType", 1);
        for (JsonObject s : AnalysisJobsTest.anSubs(w)) {
            s.addProperty("audio", "check/audio/" + s.get("shwid").getAsString() + ".mp3");
            s.addProperty("readtime", 30);
        }
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        Jobs.waitFor("the readers", () -> rows(students.getWindow().getDecorView()).contains("李小红"));
        String shown = rows(students.getWindow().getDecorView());
        // The name and the score sit in separate views, and their texts may be joined in either
        // order, so both orders are accepted.
        assertTrue(shown, shown.contains("张小明\n15.0 分") || shown.contains("15.0 分\n张小明"));
        assertTrue(shown, shown.contains("李小红") && shown.contains("4.0 分"));
        assertTrue(Jobs.text(students), Jobs.text(students).contains("2/2"));

        // 张小明's reading opens in the preview, where the teacher comments on it.
        row(students.getWindow().getDecorView(), "张小明").performClick();
        // The preview is started for a result but not launched by Robolectric, so it is built here
        // from the captured intent.
        ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(students).getNextStartedActivityForResult();
        AnswerPreviewNewShell preview = Robolectric.buildActivity(AnswerPreviewNewShell.class, started.intent).setup().get();
        Jobs.waitFor("the reading", () -> Jobs.text(preview).contains("张小明") && preview.findViewById(R.id.iv_comment_add) != null);
        // A spoken homework's preview has no revisions to hand in.
        org.junit.Assert.assertFalse(Jobs.text(preview), Jobs.text(preview).contains("提交修订"));
        preview.findViewById(R.id.iv_comment_add).performClick();
        // A one-slot array lets the polling lambda store the intent, because a lambda cannot
        // assign a local variable.
        Intent[] toComment = new Intent[1];
        Jobs.waitFor("the comment screen", () -> (toComment[0] = Jobs.started(HomeworkDetailSendCommentActivity.class)) != null);
        Activity comment = Robolectric.buildActivity(HomeworkDetailSendCommentActivity.class, toComment[0]).setup().get();
        comment.findViewById(R.id.finish).performClick();
        // An empty comment is refused with a toast and the screen stays open.
        assertEquals("请先输入评语", Jobs.toast());
        ((EditText) comment.findViewById(R.id.content)).setText("读得很流利");
        comment.findViewById(R.id.finish).performClick();
        // The screen finishes only once the save has gone through, so polling isFinishing waits
        // for the backend.
        Jobs.waitFor("the comment to be saved", comment::isFinishing);
        Jobs.waitFor("the comment in the preview", () -> Jobs.text(preview).contains("读得很流利"));
        for (JsonObject s : AnalysisJobsTest.anSubs(w)) {
            if (s.get("studentid").getAsString().equals("50001")) {
                // The saved comment is checked on the backend's submission for student 50001, the
                // one whose row was tapped.
                assertEquals("读得很流利", s.get("comment").getAsString());
            }
        }
    }

    /** The row of a student in the lists under a view (as its adapter makes it). */
    private static View row(View view, String name) {
        // A ListView's adapter rows are built directly, so rows scrolled out of view are found
        // too. Null items are skipped.
        if (view instanceof android.widget.ListView && ((android.widget.ListView) view).getAdapter() != null) {
            android.widget.ListView list = (android.widget.ListView) view;
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                if (list.getAdapter().getItem(p) != null) {
                    View row = list.getAdapter().getView(p, null, list);
                    if (Jobs.text(row).contains(name)) {
                        return row;
                    }
                }
            }
        }
        // A ListView is also a ViewGroup, so its attached children are searched after its adapter
        // rows. The first match in depth-first order wins.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View row = row(((android.view.ViewGroup) view).getChildAt(i), name);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The texts of every row of the lists under a view (their adapters' rows, shown or not). */
    private static String rows(View view) {
        StringBuilder out = new StringBuilder();
        // Adapter rows are appended first. The recursion below then appends the ListView's
        // attached children as well, so shown rows appear twice, which is harmless for contains
        // checks.
        if (view instanceof android.widget.ListView && ((android.widget.ListView) view).getAdapter() != null) {
            android.widget.ListView list = (android.widget.ListView) view;
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                Object item = list.getAdapter().getItem(p);
                if (item != null) {
                    out.append(Jobs.text(list.getAdapter().getView(p, null, list)));
                }
            }
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            out.append(rows(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
