/*
 * Drives the by-question checking flow under Robolectric. openQuestions goes from the homework
 * list's by-question button to the work's question list, after each test has edited its own copy
 * of the work to set up its case. The question list and the upload service controller are kept in
 * fields so the @After method can close both after each test, so every test calls openQuestions
 * before it ends. The tests mark a question student by student while watching the 已批 counts,
 * re-mark a fully marked question, and open the class's submission status to send a reminder.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.homeworklist.HomeworkListFragmentShell;
import com.iflytek.homework.checkhomework.studentlist_byque.QuesListShell;
import com.iflytek.homework.checkhomework.studentlist_byque.commit_status.QuestionCommitStatusShell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** 按题批改: a question checked for the whole class, and the class's submission status. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckByQuestionJobTest {

    // Set by openQuestions and destroyed in closeScreens, after the question list has been closed.
    private ServiceController<TeaCheckHwUploadService> service;
    // Kept as the controller rather than the activity, so closeScreens can run pause, stop and
    // destroy in lifecycle order.
    private ActivityController<QuesListShell> questionList;

    /** The list is closed as its screen would be: a reply it still waits for would otherwise reach it in the next test. */
    @After
    public void closeScreens() {
        questionList.pause().stop().destroy();
        service.destroy();
    }

    /** From the main screen, by question: the homework list, then the work's row; the upload service is served once logged in. */
    private QuesListShell openQuestions(JsonObject work) {
        // The title is read first because the row is found by its text.
        String title = work.get("title").getAsString();
        HomeworkListFragmentShell list = CheckJobs.openHomeworkList();
        service = CheckJobs.uploadService();
        // The by-question button is tapped before the rows are read, so the rows that follow
        // belong to that mode.
        list.findViewById(R.id.byquestion_btn).performClick();
        RecyclerView rows = CheckJobs.rows(list, 0);
        // Rows arrive after the list's request is answered, so the wait polls until a row with the
        // title exists before it is clicked.
        Jobs.waitFor("the row of " + title, () -> CheckJobs.row(rows, title) != null);
        CheckJobs.row(rows, title).performClick();
        // Robolectric does not launch started activities by itself, so the screen is built from
        // the QuesListShell intent that Jobs.next yields and set up through its lifecycle.
        questionList = Robolectric.buildActivity(QuesListShell.class, Jobs.next(QuesListShell.class)).setup();
        return questionList.get();
    }

    @Test
    public void aQuestionIsCheckedStudentByStudent() {
        // Each test edits its own copy of the work, so the changes here do not reach the other
        // tests.
        JsonObject work = CheckJobs.copyOfWork();
        // 二、填空 is marked by the teacher too: checked by question, 一、画一画 shows its pages alone.
        JsonObject fillIn = work.getAsJsonArray("ques").get(1).getAsJsonObject();
        // With iscorrect and isphoto at 1 and blank at 0 on each sub, the fill-in becomes a
        // question the teacher marks, as the comment above says.
        fillIn.addProperty("iscorrect", 1);
        fillIn.addProperty("isphoto", 1);
        fillIn.getAsJsonArray("subs").forEach(o -> o.getAsJsonObject().addProperty("blank", 0));
        // deepCopy keeps the edits to the new page off 张小明's first page; the copy gets its own id
        // and mainid, so his submission now holds two pages.
        JsonObject page = CheckJobs.submission(work, "50001").getAsJsonArray("pics").get(0).getAsJsonObject().deepCopy();
        page.addProperty("id", "8001-2");
        page.addProperty("mainid", "70012");
        CheckJobs.submission(work, "50001").getAsJsonArray("pics").add(page);
        QuesListShell questions = openQuestions(work);
        // The first question's title showing means the question list has loaded.
        Jobs.waitFor("the questions", () -> Jobs.text(questions).contains("一、画一画"));
        ExpandableListView list = questions.findViewById(android.R.id.list);
        // Class 3001, 2 handed in: each question counts the students whose marks for it are stored.
        assertEquals("1", marked(list, 0));
        assertEquals("2", marked(list, 1));
        // getGroupView builds a fresh row for question 0, and its pigai_btn opens the check screen
        // for that question.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.pigai_btn).performClick();
        HomeWorkCheckBaseShell check = Robolectric.buildActivity(HomeWorkCheckBaseShell.class,
                Jobs.next(HomeWorkCheckBaseShell.class)).setup().get();
        Jobs.waitFor("the first student", () -> Jobs.text(check).contains("张小明"));
        assertFalse("one page: 一、画一画's", check.findViewById(R.id.right_img).isShown());
        // √ then finish marks the drawing right; the wait then polls 张小明's first answer until
        // isright reads 1.
        CheckJobs.tap(check.findViewById(R.id.answer_content_lv), "√");
        check.findViewById(R.id.finish).performClick();
        JsonObject one = CheckJobs.submission(work, "50001").getAsJsonArray("answers").get(0).getAsJsonObject();
        Jobs.waitFor("the mark to be uploaded", () -> one.get("isright").getAsInt() == 1);
        // A right mark gives the question's full 10 points; 0.01 is the tolerance for the double.
        assertEquals(10.0, one.get("score").getAsDouble(), 0.01);
        // The count goes from 1 to 2 once the upload is reflected; marked rebuilds the row on each
        // call, so each poll reads the adapter's current data.
        Jobs.waitFor("一、画一画's new count", () -> "2".equals(marked(list, 0)));
    }

    /** The 已批 count of a question's row. */
    private static String marked(ExpandableListView list, int question) {
        // A new group view is built each time instead of reading one on screen, so the text
        // matches the adapter's data at the moment of the call.
        View row = list.getExpandableListAdapter().getGroupView(question, false, null, list);
        return ((android.widget.TextView) row.findViewById(R.id.marked_count_txt)).getText().toString();
    }

    @Test
    public void aFullyMarkedQuestionIsMarkedAgain() {
        JsonObject work = CheckJobs.copyOfWork();
        JsonObject first = CheckJobs.submission(work, "50001");
        // Status 2 is the value the other tests wait for after an upload, so here 张小明's answer
        // counts as already marked wrong with 4 points, and the question's row offers 重批.
        first.addProperty("status", 2);
        first.getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("isright", 0);
        first.getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("score", 4);
        QuesListShell questions = openQuestions(work);
        Jobs.waitFor("the questions", () -> Jobs.text(questions).contains("一、画一画"));
        ExpandableListView list = questions.findViewById(android.R.id.list);
        // The 重批 button is found by its text in the list before it is clicked.
        Jobs.shown(Jobs.withText(list, "重批"), "重批").performClick();
        HomeWorkCheckBaseShell check = Robolectric.buildActivity(HomeWorkCheckBaseShell.class,
                Jobs.next(HomeWorkCheckBaseShell.class)).setup().get();
        Jobs.waitFor("the first marked student", () -> Jobs.text(check).contains("张小明"));
        CheckJobs.tap(check.findViewById(R.id.answer_content_lv), "√");
        check.findViewById(R.id.finish).performClick();
        JsonObject one = first.getAsJsonArray("answers").get(0).getAsJsonObject();
        Jobs.waitFor("the new mark to be uploaded", () -> one.get("isright").getAsInt() == 1);
        // The re-mark replaces the earlier 4 with the full 10.
        assertEquals(10.0, one.get("score").getAsDouble(), 0.01);
    }

    @Test
    public void theSubmissionStatusOfTheClassShowsWhoHandedIn() {
        JsonObject work = CheckJobs.copyOfWork();
        QuesListShell questions = openQuestions(work);
        Jobs.waitFor("the questions", () -> Jobs.text(questions).contains("一、画一画"));
        // rl_work_status opens the class's submission status screen.
        questions.findViewById(R.id.rl_work_status).performClick();
        QuestionCommitStatusShell status = Robolectric.buildActivity(QuestionCommitStatusShell.class,
                Jobs.next(QuestionCommitStatusShell.class)).setup().get();
        Jobs.waitFor("the students", () -> Jobs.text(status).contains("张小明"));
        assertTrue(Jobs.text(status), Jobs.text(status).contains("提交情况"));
        // ll_uncommit shows the students who have not handed in, and hint_clock then sends them
        // the reminder that the toast confirms.
        status.findViewById(R.id.ll_uncommit).performClick();
        status.findViewById(R.id.hint_clock).performClick();
        Jobs.waitFor("the reminder", () -> "催交作业成功".equals(Jobs.toast()));
        // Only 50003 is reminded, since the class's other two students handed in.
        assertEquals(java.util.Collections.singletonList("50003"), CheckJobs.reminded(work));
    }
}
