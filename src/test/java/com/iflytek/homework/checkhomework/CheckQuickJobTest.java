/*
 * Exercises quick marking. From a work's student list, a floating button opens a quick preview of
 * the class's picture answers, which can be marked in the list or in a detail screen. openQuick is
 * the shared entry. It also starts UploadQuickService through CheckJobs.serve and keeps the
 * controller in a field, which closeService destroys after each test, so each test calls
 * openQuick. Results are checked on the answers of the copied work's submissions, which change as
 * marks are uploaded.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.quickcorrect.QuickCorrectDetailActivity;
import com.iflytek.homework.checkhomework.quickpreview.QuickPreviewFragmentShell;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;
import com.iflytek.homework.upload.helpers.UploadQuickService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** 快速批阅: the class's pictures by student and question, marked right in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckQuickJobTest {

    // Dispatches a down event and an up event at (10, 10), 50 ms apart, through
    // dispatchTouchEvent. The view's touch handling then runs as it would for a finger tap, which
    // performClick would bypass.
    private static void tapFloat(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    // Controller of the upload service that openQuick starts, kept here so closeService can
    // destroy it once the test is done.
    private ServiceController<UploadQuickService> service;

    @After
    public void closeService() {
        service.destroy();
    }

    /**
     * Opens the work's student list with the quick upload service served, then the quick preview from the
     * list's floating button, once the class's pictures are in.
     */
    private QuickPreviewFragmentShell openQuick(JsonObject work) {
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        // The service is served once the student list is open and before anything is marked, since
        // the marks below are awaited as uploads.
        service = CheckJobs.serve(UploadQuickService.class, UploadQuickService.ACTION);
        Jobs.waitFor("the quick-preview button", () -> students.findViewById(R.id.float_view).getVisibility() == View.VISIBLE);
        // The floating button is tapped through raw touch events rather than performClick.
        tapFloat(students.findViewById(R.id.float_view));
        QuickPreviewFragmentShell quick = Robolectric.buildActivity(QuickPreviewFragmentShell.class,
                Jobs.next(QuickPreviewFragmentShell.class)).setup().get();
        Jobs.waitFor("the pictures", () -> Jobs.text(quick).contains("张小明"));
        return quick;
    }

    @Test
    public void aPictureIsMarkedRightInTheQuickPreview() {
        JsonObject work = CheckJobs.copyOfWork();
        // Two students' work unmarked: 李小红's as well.
        CheckJobs.unchecked(work, "50002");
        QuickPreviewFragmentShell quick = openQuick(work);
        String shown = Jobs.text(quick);
        assertTrue(shown, shown.contains("三年级(1)班") && shown.contains("一、画一画"));
        // The right mark on the first picture gives full marks to the first answer of student
        // 50001: isright becomes 1 and score becomes 10.0.
        Jobs.shown(quick.findViewById(R.id.right_button), "the picture's right mark").performClick();
        JsonObject one = CheckJobs.submission(work, "50001").getAsJsonArray("answers").get(0).getAsJsonObject();
        Jobs.waitFor("the mark to be uploaded", () -> one.get("isright").getAsInt() == 1);
        assertEquals(10.0, one.get("score").getAsDouble(), 0.01);
        // 李小红's picture is further down the list.
        com.iflytek.homework.mcv.Lessons.row(quick.getWindow().getDecorView(), "李小红");
    }

    @Test
    public void aPictureIsMarkedHalfRightInTheQuickCorrectScreen() {
        JsonObject work = CheckJobs.copyOfWork();
        QuickPreviewFragmentShell quick = openQuick(work);
        // Tapping the picture itself, rather than a mark, opens the detail screen for it.
        Jobs.shown(quick.findViewById(R.id.main), "the picture").performClick();
        QuickCorrectDetailActivity detail = Robolectric.buildActivity(QuickCorrectDetailActivity.class,
                Jobs.next(QuickCorrectDetailActivity.class)).setup().get();
        // The mark buttons and the student's name appear only after the detail screen loads, so
        // the wait covers both.
        Jobs.waitFor("the picture", () -> detail.findViewById(R.id.iv_single_half_right) != null
                && Jobs.text(detail).contains("张小明"));
        detail.findViewById(R.id.iv_single_half_right).performClick();
        JsonObject one = CheckJobs.submission(work, "50001").getAsJsonArray("answers").get(0).getAsJsonObject();
        // A half-right mark uploads half of the 10 points, 5.0, and leaves isright at 0. The
        // isJsonPrimitive check keeps the poll from throwing while score is not yet a number.
        Jobs.waitFor("the half mark to be uploaded", () -> one.get("score").isJsonPrimitive() && one.get("score").getAsDouble() == 5.0);
        assertEquals(0, one.get("isright").getAsInt());
        // The half-right button shows its selected drawable once it has been chosen.
        assertEquals(R.drawable.half_right_selected, shadowOf(((ImageView) detail.findViewById(R.id.iv_single_half_right))
                .getDrawable()).getCreatedFromResId());
        // Marking the answer wrong replaces the half mark and brings the score down to 0.0.
        detail.findViewById(R.id.iv_single_wrong).performClick();
        Jobs.waitFor("the wrong mark to be uploaded", () -> one.get("score").getAsDouble() == 0.0);
        // 评优 and 收藏 of the question: the backend keeps both flags.
        Jobs.clickText(detail.getWindow().getDecorView(), "评优");
        Jobs.waitFor("the excellent mark", () -> one.get("isshare").getAsInt() == 1);
        Jobs.clickText(detail.getWindow().getDecorView(), "收藏");
        Jobs.waitFor("the collection", () -> one.get("iscollection").getAsInt() == 1);
    }

    @Test
    public void theLastStudentsWorkIsReturnedAndThePreviousStudentShows() {
        JsonObject work = CheckJobs.copyOfWork();
        QuickPreviewFragmentShell quick = openQuick(work);
        Jobs.shown(quick.findViewById(R.id.main), "the picture").performClick();
        QuickCorrectDetailActivity detail = Robolectric.buildActivity(QuickCorrectDetailActivity.class,
                Jobs.next(QuickCorrectDetailActivity.class)).setup().get();
        Jobs.waitFor("张小明's picture", () -> Jobs.text(detail).contains("张小明"));
        // This switches from the first student to the second, who is the last one in the list.
        detail.findViewById(R.id.iv_switch_next_student).performClick();
        Jobs.waitFor("李小红's picture", () -> Jobs.text(detail).contains("李小红"));
        // 打回 with a reason: 李小红, the last student, leaves the list and 张小明 shows again.
        detail.findViewById(R.id.iv_more).performClick();
        detail.findViewById(R.id.ll_repulse).performClick();
        View reasons = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Jobs.clickText(reasons, "照片不清晰");
        reasons.findViewById(R.id.tv_confirm_repulse).performClick();
        Jobs.waitFor("the return", () -> "打回作业成功".equals(Jobs.toast()));
        // The returned submission of student 50002 records 621 as backreasons.
        assertEquals("621", CheckJobs.submission(work, "50002").get("backreasons").getAsString());
        Jobs.waitFor("张小明's picture again", () -> Jobs.text(detail).contains("张小明"));
        // Once returned, that student leaves the switcher. The screen falls back to the remaining
        // student and shows the returned one's name nowhere.
        assertTrue(Jobs.text(detail), !Jobs.text(detail).contains("李小红"));
    }
}
