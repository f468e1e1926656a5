/*
 * Covers two actions of a work's student list that don't open a single submission: reminding the
 * students who handed nothing in, and evaluating several students at once. Both tests open the
 * list for a copied work. They then check what the backend recorded on it: the reminded ids, or
 * each submission's label ids and comment.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;
import com.iflytek.homework.model.GetLabelListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


/** What the student list of a homework does besides opening a student: reminding and evaluating. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckStudentsJobTest {

    @Test
    public void theStudentsWhoHandedNothingInAreReminded() {
        JsonObject work = CheckJobs.copyOfWork();
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        // ll_uncommit shows the students with no submission. hint_clock, on that view, sends the
        // reminder.
        students.findViewById(R.id.ll_uncommit).performClick();
        students.findViewById(R.id.hint_clock).performClick();
        Jobs.waitFor("the reminder", () -> "催交作业成功".equals(Jobs.toast()));
        // After a successful reminder, the button label counts how many have been sent, here one.
        assertTrue(Jobs.text(students), Jobs.text(students).contains("一键催交作业 (已催交1次)"));
        // Only student 50003 is reminded.
        assertEquals(java.util.Collections.singletonList("50003"), CheckJobs.reminded(work));
    }

    @Test
    public void twoStudentsAreEvaluatedTogether() {
        JsonObject work = CheckJobs.copyOfWork();
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        // ll_judge switches the list to selection mode. There, tapping a student selects them, and
        // the confirm button shows how many are chosen.
        students.findViewById(R.id.ll_judge).performClick();
        CheckJobs.tapStudent(students, "张小明");
        CheckJobs.tapStudent(students, "李小红");
        assertTrue(Jobs.text(students), Jobs.text(students).contains("确定(2人)"));
        students.findViewById(R.id.tv_ok_select).performClick();
        ShadowActivity.IntentForResult started = shadowOf(students).getNextStartedActivityForResult();
        // The evaluation screen is built from the intent that the list started for a result when
        // the selection was confirmed.
        JudgeStudentHomeWorkShell judge = Robolectric.buildActivity(JudgeStudentHomeWorkShell.class, started.intent).setup().get();
        GridView praise = judge.findViewById(R.id.gv_encourage_student);
        // The praise labels load from the backend. The first one must have id 601 before it is
        // tapped, so that the saved ids below can be checked.
        Jobs.waitFor("the backend's labels", () -> praise.getAdapter() != null && praise.getAdapter().getCount() > 0
                && "601".equals(((GetLabelListData.DataItem.ListItem) praise.getAdapter().getItem(0)).getId()));
        praise.getAdapter().getView(0, null, praise).findViewById(R.id.root).performClick();
        ((EditText) judge.findViewById(R.id.et_comment)).setText("字写得很认真");
        judge.findViewById(R.id.tv_right).performClick();
        Jobs.waitFor("the evaluation to be saved", judge::isFinishing);
        // Both selected submissions receive the same label id and comment. Unselected student
        // 50004 keeps an empty comment.
        for (String student : new String[]{"50001", "50002"}) {
            JsonObject s = CheckJobs.submission(work, student);
            assertEquals("601", s.get("evaluateids").getAsString());
            assertEquals("字写得很认真", s.get("comment").getAsString());
        }
        assertEquals("", CheckJobs.submission(work, "50004").get("comment").getAsString());
    }
}
