/*
 * Drives the by-student checking flow. Each test takes a fresh copy of the work, opens the student
 * list, starts the upload service, opens a student's check screen, marks and taps finish, then
 * polls the submission JSON until the upload shows in it. checkZhang is the common entry to 张小明's
 * check screen and first asserts that 1 of his 2 questions is already marked. The cases are
 * marking right, asking two students to revise a photographed question, marking revisions in a
 * second class, sending a submission back, refusing a typed score over the maximum, and uploading
 * a pen remark drawn on the picture. Each test destroys its own service controller at its end.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import backend.Backend;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Checking a homework student by student, and uploading what was marked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckByStudentJobTest {

    /** Taps 张小明 in the student list and waits for his submission on the check screen. */
    private static HomeWorkCheckBaseShell checkZhang(HomeworkStudentListShell students) {
        // The screen title carries the marked count, which the next line checks.
        HomeWorkCheckBaseShell check = CheckJobs.check(students, "张小明");
        // 已批改1/2: question two's blanks came checked, so only question one is left.
        assertTrue(Jobs.text(check), Jobs.text(check).contains("张小明(已批改1/2)"));
        return check;
    }

    @Test
    public void aStudentIsMarkedAndTheMarksAreUploaded() {
        JsonObject work = CheckJobs.copyOfWork();
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        // The upload service is started after the list has opened and is destroyed at the end of
        // the test.
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        HomeWorkCheckBaseShell check = checkZhang(students);
        // Question one is marked as a whole; question two's blanks came checked (5 of 10).
        assertTrue(Jobs.text(check), Jobs.text(check).contains("一、画一画") && Jobs.text(check).contains("5.0分"));
        // √ marks question one right; finish saves it, and the wait polls the submission until its
        // status reads 2.
        CheckJobs.tap(check.findViewById(R.id.answer_content_lv), "√");
        check.findViewById(R.id.finish).performClick();
        JsonObject marked = CheckJobs.submission(work, "50001");
        Jobs.waitFor("the upload", () -> marked.get("status").getAsInt() == 2);
        JsonObject one = marked.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals(1, one.get("isright").getAsInt());
        assertEquals(10.0, one.get("score").getAsDouble(), 0.01);
        // 15 is question one's 10 plus question two's 5 already given; both ways of writing it are
        // accepted.
        Jobs.waitFor("the student list to show the score", () -> Jobs.text(students).contains("15分")
                || Jobs.text(students).contains("15.0分"));
        service.destroy();
    }

    /** 订正 on a student's photo of a whole question: he is asked to revise it, for two students. */
    @Test
    public void aPhotographedQuestionIsMarkedForRevision() {
        JsonObject work = CheckJobs.copyOfWork();
        // The objects CheckJobs.unchecked returns are the ones the loop polls for each student's
        // upload.
        JsonObject[] subs = {CheckJobs.unchecked(work, "50001"), CheckJobs.unchecked(work, "50002")};
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        for (String name : new String[]{"张小明", "李小红"}) {
            // The index pairs each name with its submission: 张小明 with 50001, 李小红 with 50002.
            JsonObject sub = subs[name.equals("张小明") ? 0 : 1];
            HomeWorkCheckBaseShell check = CheckJobs.check(students, name);
            // While the picture loads, the 订正 click ends in a toast, so the wait clears the toasts
            // and clicks again until a click leaves none.
            Jobs.waitFor("the picture to load", () -> {
                org.robolectric.shadows.ShadowToast.reset();
                check.findViewById(R.id.dingzheng_txt).performClick();
                return Jobs.toast() == null;
            });
            CheckJobs.tap(check.findViewById(R.id.answer_content_lv), "√");
            check.findViewById(R.id.finish).performClick();
            // Status 2 means the upload arrived; isrevise 1 on the first answer is the revision
            // request being checked.
            Jobs.waitFor(name + "'s upload", () -> sub.get("status").getAsInt() == 2);
            assertEquals(name, 1, sub.getAsJsonArray("answers").get(0).getAsJsonObject().get("isrevise").getAsInt());
        }
        service.destroy();
    }

    /** 订正 tab of 三年级(2)班: a whole question's revision marked wrong for 刘洋 and 8 for 陈静; both marks are kept. */
    @Test
    public void revisionsOfAWholeQuestionKeepTheirMarks() {
        JsonObject work = CheckJobs.copyOfWork();
        JsonObject liu = CheckJobs.submission(work, "50005");
        JsonObject chen = CheckJobs.submission(work, "50004");
        // 陈静 handed in her revision too, as 刘洋 did.
        for (String k : new String[]{"status", "revise", "answers", "pics"}) {
            // deepCopy gives 陈静 her own answers and pics, so marks written for one student do not
            // land in the other's arrays.
            chen.add(k, liu.get(k).deepCopy());
        }
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        // Clicking the current class 三年级(1)班 opens the class list, and 三年级(2)班 is picked from it
        // once it shows.
        Jobs.clickText(students.getWindow().getDecorView(), "三年级(1)班");
        Jobs.waitFor("the classes", () -> Jobs.withText(students.getWindow().getDecorView(), "三年级(2)班") != null);
        Jobs.clickText(students.getWindow().getDecorView(), "三年级(2)班");
        // Settling lets the class switch finish before the revise tab is opened.
        Jobs.settle();
        // ll_revise switches the list to the revisions waiting to be checked.
        students.findViewById(R.id.ll_revise).performClick();
        Jobs.waitFor("the class's revisions", () -> Jobs.text(students).contains("刘洋") && Jobs.text(students).contains("陈静"));
        HomeWorkCheckBaseShell check = CheckJobs.check(students, "刘洋");
        // × gives 刘洋 0, and 下一个 moves on to the next revision on the same screen, 陈静's.
        CheckJobs.tap(check.findViewById(R.id.answer_content_lv), "×");
        Jobs.clickText(check.getWindow().getDecorView(), "下一个");
        Jobs.waitFor("陈静's revision", () -> Jobs.text(check).contains("陈静(已批改"));
        // Clicking 8 types that score for 陈静's question, and 完成 then finishes and uploads both
        // checks.
        Jobs.clickText(check.getWindow().getDecorView(), "8");
        Jobs.clickText(check.getWindow().getDecorView(), "完成");
        // The wait polls until both revise fields read 3; the scores then show × kept as 0 and the
        // typed 8 kept as 8.
        Jobs.waitFor("the revisions uploaded", () -> liu.get("revise").getAsInt() == 3 && chen.get("revise").getAsInt() == 3);
        assertEquals(0.0, liu.getAsJsonArray("answers").get(0).getAsJsonObject().get("score").getAsDouble(), 0.01);
        assertEquals(8.0, chen.getAsJsonArray("answers").get(0).getAsJsonObject().get("score").getAsDouble(), 0.01);
        // The class's list counts no revision left to check.
        Jobs.waitFor("no revision left", () -> Jobs.text(students).contains("订正\n0\n"));
        service.destroy();
    }

    @Test
    public void aSubmissionIsSentBackWithAReason() {
        JsonObject work = CheckJobs.copyOfWork();
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        HomeWorkCheckBaseShell check = checkZhang(students);
        // chehui_txt opens the send-back dialog, whose grid of reasons fills in from the backend's
        // reply.
        check.findViewById(R.id.chehui_txt).performClick();
        GridView reasons = CheckJobs.dialog().findViewById(R.id.gv_repulse_reason);
        // The wait needs the adapter, both reasons and 照片不清晰 in the first one, because the grid
        // stays empty until the reply comes.
        Jobs.waitFor("the backend's reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 2
                && Jobs.text(reasons.getAdapter().getView(0, null, reasons)).contains("照片不清晰"));
        View confirm = CheckJobs.dialog().findViewById(R.id.tv_confirm_repulse);
        // The root of a freshly built first item is clicked to select that reason before
        // confirming.
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.root).performClick();
        confirm.performClick();
        JsonObject sent = CheckJobs.submission(work, "50001");
        // issubmit reading 0 shows the send-back was uploaded; only then is backreasons read.
        Jobs.waitFor("the send-back to be uploaded", () -> sent.get("issubmit").getAsInt() == 0);
        assertEquals("621", sent.get("backreasons").getAsString());
        service.destroy();
    }

    @Test
    public void aTypedScoreOverTheMaximumIsRefusedAndAValidOneUploaded() {
        JsonObject work = CheckJobs.copyOfWork();
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        HomeWorkCheckBaseShell check = checkZhang(students);
        // The number keypad is opened by tapping the score field, and only when one_btn is not
        // found.
        if (check.findViewById(R.id.one_btn) == null) {
            check.findViewById(R.id.sqScore_et).performClick();
        }
        // 1 then 2 would make 12, over the question's 10, so a toast refuses it; after the next
        // key 7 the field reads just 7, so none of the refused input is kept.
        check.findViewById(R.id.one_btn).performClick();
        check.findViewById(R.id.two_btn).performClick();
        assertEquals("本题的最高分为10.0分,请重新输入!", Jobs.toast());
        check.findViewById(R.id.seven_btn).performClick();
        assertEquals("7", ((android.widget.TextView) check.findViewById(R.id.sqScore_et)).getText().toString());
        check.findViewById(R.id.finish).performClick();
        JsonObject marked = CheckJobs.submission(work, "50001");
        Jobs.waitFor("the upload", () -> marked.get("status").getAsInt() == 2);
        JsonObject one = marked.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals(7.0, one.get("score").getAsDouble(), 0.01);
        // 7 is below the full 10, so the answer is uploaded with isright 0.
        assertEquals(0, one.get("isright").getAsInt());
        service.destroy();
    }

    @Test
    public void aPenStrokeOnThePictureIsUploadedAsItsRemark() {
        JsonObject work = CheckJobs.copyOfWork();
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        HomeWorkCheckBaseShell check = checkZhang(students);
        // 批注 also ends in a toast while the picture loads, so it is retried the same way as 订正.
        Jobs.waitFor("the picture to load", () -> {
            org.robolectric.shadows.ShadowToast.reset();
            check.findViewById(R.id.pizhu_txt).performClick();
            return Jobs.toast() == null;
        });
        // The visible PaintView shows up once 批注 is on, and paintView searches the window for it.
        View pen = paintView(check.getWindow().getDecorView());
        // One stroke from (20,20) through (60,60) to (90,80), 20 ms apart; isNeedSave then reports
        // that there is a stroke to save.
        long now = android.os.SystemClock.uptimeMillis();
        pen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        pen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, 60, 60, 0));
        pen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 40, android.view.MotionEvent.ACTION_UP, 90, 80, 0));
        assertTrue(((com.iflytek.commonlibrary.module.checkwork.canvas.PaintView) pen).isNeedSave());
        // Captures of the zoomed page draw the stroke over them and leave it where it was drawn.
        ((View) pen.getParent()).setScaleX(2f);
        ((View) pen.getParent()).setScaleY(2f);
        android.graphics.RectF drawn = new android.graphics.RectF();
        android.graphics.RectF after = new android.graphics.RectF();
        ((com.iflytek.commonlibrary.module.checkwork.canvas.PaintView) pen).getWritePath().get(0).computeBounds(drawn, true);
        // Two captures in a row, so the second drawing pass over the scaled page must not move the
        // path either; each draws into a new 360 by 640 bitmap.
        for (int k = 0; k < 2; k++) {
            check.getDrawingCache(android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888));
        }
        ((com.iflytek.commonlibrary.module.checkwork.canvas.PaintView) pen).getWritePath().get(0).computeBounds(after, true);
        // Equal bounds mean the 2x scale and the captures left the path's coordinates as they were
        // drawn.
        assertEquals(drawn, after);
        check.findViewById(R.id.finish).performClick();
        JsonObject pic = CheckJobs.submission(work, "50001").getAsJsonArray("pics").get(0).getAsJsonObject();
        // The wait polls the first picture until it has a non-empty remark path.
        Jobs.waitFor("the drawn picture to be uploaded", () -> pic.has("remark") && !pic.get("remark").getAsString().isEmpty());
        // The drawn remark is kept under the name of the picture it was drawn on.
        assertTrue(pic.get("remark").getAsString(), pic.get("remark").getAsString().endsWith("/8001-1.png"));
        // Non-null means the backend holds a file under the remark's path, not just the path.
        assertTrue(Backend.file(pic.get("remark").getAsString()) != null);
        service.destroy();
    }

    // Depth-first search that returns the first shown PaintView, taking children in order, or null
    // if there is none; a PaintView that is not shown is passed over.
    private static View paintView(View view) {
        if (view instanceof com.iflytek.commonlibrary.module.checkwork.canvas.PaintView && view.isShown()) {
            return view;
        }
        // instanceof is tested in the loop condition, so a view that is not a group runs no
        // iterations and gives null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = paintView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
