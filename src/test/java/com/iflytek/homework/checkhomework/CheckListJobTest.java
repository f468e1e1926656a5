/*
 * Drives the check-homework list against the backend's copy of a work. One test reads a row's
 * submission counts and opens the student list from it. The other searches by part of the title.
 * Each test copies the work and takes its title, opens the list, waits for loading with
 * Jobs.waitFor and then asserts on the text the screens render.
 */
package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.homeworklist.HomeworkListFragmentShell;
import com.iflytek.homework.checkhomework.homeworklist.SearchResultActor;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The homework list of 检查作业 and what its rows open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckListJobTest {

    @Test
    public void theListCountsWhatStudentsHandedInAndARowOpensItsStudents() {
        JsonObject work = CheckJobs.copyOfWork();
        String title = work.get("title").getAsString();
        HomeworkListFragmentShell list = CheckJobs.openHomeworkList();
        // Tab 0 holds homework not yet checked. Its rows arrive only after the list has loaded,
        // hence the wait for the title's row below.
        RecyclerView rows = CheckJobs.rows(list, 0);
        Jobs.waitFor("the new homework's row", () -> CheckJobs.row(rows, title) != null);
        String row = Jobs.text(CheckJobs.row(rows, title));
        // 4 of the 5 students of both classes handed in; 2 are marked and 1 revision waits.
        assertTrue(row, row.contains("已提交 4/5") && row.contains("未批阅 3") && row.contains("订正 1"));
        assertTrue(row, row.contains("三年级(1)班,三年级(2)班") && row.contains("同步练习"));

        // Tapping the row starts the student list, but Robolectric does not launch started
        // activities by itself. The activity is therefore built here from the intent that
        // Jobs.next returns.
        CheckJobs.row(rows, title).performClick();
        HomeworkStudentListShell students = Robolectric.buildActivity(HomeworkStudentListShell.class,
                Jobs.next(HomeworkStudentListShell.class)).setup().get();
        Jobs.waitFor("the class's students", () -> Jobs.text(students).contains("张小明"));
        // Class 3001 first: on time 张小明 (unmarked) and 李小红 (marked), so "1/2" wait; 赵刚 handed nothing in.
        String shown = Jobs.text(students);
        assertTrue(shown, shown.contains("三年级(1)班") && shown.contains("1/2") && shown.contains("未批改"));
        // Opening the lists does not mark anything, so the unmarked submission of student 50001
        // still has status 0.
        assertEquals(0, CheckJobs.submission(work, "50001").get("status").getAsInt());
    }

    @Test
    public void searchFindsTheHomeworkByItsTitleAndAnEmptySearchIsRefused() throws InterruptedException {
        JsonObject work = CheckJobs.copyOfWork();
        String title = work.get("title").getAsString();
        HomeworkListFragmentShell list = CheckJobs.openHomeworkList();
        list.findViewById(R.id.search).performClick();
        EditText box = list.findViewById(R.id.et_search);
        // An empty search box must be refused with a toast instead of opening the results screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", Jobs.toast());
        // A second search sent within half a second would be ignored, so the test waits 600 ms
        // before searching again.
        Thread.sleep(600); // the screen takes no second search within half a second
        // substring(2) drops the title's first two characters, so only part of the title is
        // searched for. A title shorter than two characters would throw here.
        box.setText(title.substring(2));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActor found = Robolectric.buildActivity(SearchResultActor.class, Jobs.next(SearchResultActor.class)).setup().get();
        RecyclerView rows = found.findViewById(R.id.rcv_homework);
        Jobs.waitFor("the found homework", () -> rows.getChildCount() > 0);
        // Exactly one row is expected, so the search text must match no other homework in the
        // backend data.
        assertEquals(1, rows.getChildCount());
        assertTrue(Jobs.text(rows).contains(title));
        // Searching leaves the work unarchived: isover stays 0.
        assertEquals(0, work.get("isover").getAsInt());
    }
}
