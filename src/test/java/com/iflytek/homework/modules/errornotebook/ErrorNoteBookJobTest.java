package com.iflytek.homework.modules.errornotebook;

import static com.iflytek.homework.module.analysis.AnalysisJobsTest.anSubs;
import static com.iflytek.homework.module.analysis.AnalysisJobsTest.handIn;
import static com.iflytek.homework.module.analysis.AnalysisJobsTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.resultanalysis.ReportJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 班级错题本: the questions that checked answers got wrong, their students and a student's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ErrorNoteBookJobTest {

    @Test
    public void errorNotebookListsWronglyAnsweredQuestionsAndTheirStudents() {
        String w = handIn("错题本测试", new double[]{10, 4}, new boolean[]{true, true});
        Activity main = mainScreen();
        ReportJobsTest.centreItem(main.getWindow().getDecorView(), "班级错题本");
        Activity book = Robolectric.buildActivity(ErrorNoteBookMainShell.class, Jobs.next(ErrorNoteBookMainShell.class)).setup().get();
        Jobs.settle();
        book.findViewById(R.id.errornotebook_xiaoben_tv).performClick();
        // Switching back at once is refused.
        book.findViewById(R.id.errornotebook_tiku_tv).performClick();
        assertEquals("切换太快了哦", Jobs.toast());
        ListView rows = ((PullToRefreshListView) book.findViewById(R.id.errornotebook_lv)).getRefreshableView();
        Jobs.waitFor("the rows on screen", () -> Jobs.text(rows).contains("一、画一画"));
        View row = null;
        for (int k = 0; k < rows.getChildCount(); k++) {
            View v = rows.getChildAt(k);
            row = Jobs.text(v).contains("一、画一画") && row == null ? v : row;
        }
        // One of two checked answers is wrong: 50 %.
        assertTrue(Jobs.text(row), Jobs.text(row).contains("错误率50.0%"));
        assertEquals("0", anSubs(w).get(1).getAsJsonArray("answers").get(0).getAsJsonObject().get("isright").getAsString());

        row.findViewById(R.id.errordetail_tv).performClick();
        GridView students = row.findViewById(R.id.stu_gv);
        Jobs.waitFor("the wrong students", () -> students.getAdapter() != null && students.getAdapter().getCount() == 1);
        assertTrue(Jobs.text(students.getAdapter().getView(0, null, students)).contains("李小红"));
        students.performItemClick(null, 0, 0);
        Jobs.waitFor("the student's answer", () -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
    }
}
