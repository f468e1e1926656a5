/*
 * Opens a copied homework's student list and goes to the automatically checked blanks, where one
 * wrongly marked blank is set right. The filter switches between 错题 and 全部 so both counts are
 * checked. The student's total rises from 5.0 to 10.0 on the tap, and finishing must store isright
 * 1 and score 5.0 in that student's answer.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.checkautofill.CheckAutoFillShell;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 检查填空: the blanks that were checked automatically, corrected by hand. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckAutoFillJobTest {

    @Test
    public void aWronglyCheckedBlankIsSetRight() {
        JsonObject work = CheckJobs.copyOfWork();
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        students.findViewById(R.id.ll_check_fill).performClick();
        // The click's intent is taken and the screen built from it, since Robolectric does not
        // launch it.
        CheckAutoFillShell fill = Robolectric.buildActivity(CheckAutoFillShell.class, Jobs.next(CheckAutoFillShell.class)).setup().get();
        ListView rows = fill.findViewById(android.R.id.list);
        // Only the students with a wrong blank: 张小明 wrote 2/4 for 3/4.
        Jobs.waitFor("the students with wrong blanks", () -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        // The filter's 全部 lists every student who handed in, then 错题 again the one with a wrong blank.
        Jobs.clickText(fill.getWindow().getDecorView(), "错题");
        // settle lets the 错题 filter apply before 全部 is clicked.
        Jobs.settle();
        Jobs.clickText(fill.getWindow().getDecorView(), "全部");
        Jobs.waitFor("all the students", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        Jobs.clickText(fill.getWindow().getDecorView(), "全部");
        Jobs.settle();
        // This time 错题 is clicked inside sortlistview rather than anywhere on the screen.
        Jobs.clickText(fill.findViewById(R.id.sortlistview), "错题");
        Jobs.waitFor("the students with wrong blanks again", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        // The row view is built straight from the adapter, past any headers, so no layout pass is
        // needed.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertTrue(Jobs.text(row), Jobs.text(row).contains("张小明") && Jobs.text(row).contains("5.0分")
                && Jobs.text(row).contains("2/4"));
        ViewGroup blanks = row.findViewById(R.id.small_ques_lly);
        // Tapping the second blank's state marks it right, and the row total goes from 5.0 to
        // 10.0.
        blanks.getChildAt(1).findViewById(R.id.state).performClick();
        assertTrue(Jobs.text(row).contains("10.0分"));
        fill.findViewById(R.id.checkfinish).performClick();
        // The screen finishes once the marks are saved, so the wait on isFinishing is a wait for
        // the save.
        Jobs.waitFor("the marks to be saved", fill::isFinishing);
        // answers[1].subs[1] is the corrected blank in student 50001's stored submission.
        JsonObject blank = CheckJobs.submission(work, "50001").getAsJsonArray("answers").get(1).getAsJsonObject()
                .getAsJsonArray("subs").get(1).getAsJsonObject();
        assertEquals(1, blank.get("isright").getAsInt());
        assertEquals(5.0, blank.get("score").getAsDouble(), 0.01);
    }
}
