package com.iflytek.homework.modules.errornotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.model.ErrorNoteBookInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.iflytek.homework.module.analysis.AnalysisJobsTest.anSubs;
import static com.iflytek.homework.module.analysis.AnalysisJobsTest.handIn;
import static com.iflytek.homework.module.analysis.AnalysisJobsTest.mainScreen;
import static com.iflytek.homework.resultanalysis.ReportJobsTest.centreItem;

/** The main screen's 班级错题本: the questions that checked answers got wrong, computed from the marks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ErrorNoteBookJobTest {

    /** Opens the notebook from the main screen and switches to the 小本 tab (the works not from the bank). */
    static ErrorNoteBookMainShell openSchoolTab() {
        Activity main = mainScreen();
        centreItem(main.getWindow().getDecorView(), "班级错题本");
        ErrorNoteBookMainShell book = Robolectric.buildActivity(ErrorNoteBookMainShell.class,
                Jobs.next(ErrorNoteBookMainShell.class)).setup().get();
        Jobs.waitFor("the bank tab", () -> book.findViewById(R.id.loadview).getVisibility() != View.VISIBLE);
        Jobs.settle();
        book.findViewById(R.id.errornotebook_xiaoben_tv).performClick();
        return book;
    }

    /** The row (as the list shows it) of a question, or null while it is not listed. */
    static View row(ErrorNoteBookMainShell book, String queid) {
        ListView list = ((PullToRefreshListView) book.findViewById(R.id.errornotebook_lv)).getRefreshableView();
        for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
            Object item = list.getAdapter().getItem(k);
            if (item instanceof ErrorNoteBookInfo && ((ErrorNoteBookInfo) item).getQueId().equals(queid)) {
                return list.getAdapter().getView(k, null, list);
            }
        }
        return null;
    }

    /** A question's place in the list. */
    static int position(ErrorNoteBookMainShell book, String queid) {
        ListView list = ((PullToRefreshListView) book.findViewById(R.id.errornotebook_lv)).getRefreshableView();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            if (list.getAdapter().getItem(k) instanceof ErrorNoteBookInfo && ((ErrorNoteBookInfo) list.getAdapter().getItem(k)).getQueId().equals(queid)) {
                return k;
            }
        }
        return -1;
    }

    /** A sent homework's question that two of three got wrong is listed before any other list has been opened. */
    @Test
    public void aSentHomeworksWrongQuestionIsListedFromTheStart() {
        String question = com.iflytek.homework.resultanalysis.ReportJobsTest.sentAndMarked("错题本里的发送作业" + backend.Req.nextId()).get("id").getAsString() + "1";
        ErrorNoteBookMainShell book = openSchoolTab();
        Jobs.waitFor("the sent question", () -> row(book, question) != null);
        assertTrue(Jobs.text(row(book, question)), Jobs.text(row(book, question)).contains("错误率66.7%"));
    }

    @Test
    public void errorNotebookListsWronglyAnsweredQuestionsAndTheirStudents() throws InterruptedException {
        // Question one: 张小明 right (10), 李小红 and 赵刚 wrong; the blank: only 李小红 wrong.
        String w = handIn("错题本测试", new double[]{10, 4, 6}, new boolean[]{true, false, true});
        // Sent a moment ago (the notebook lists works up to now).
        for (com.google.gson.JsonElement e : backend.Backend.data.getAsJsonObject("check").getAsJsonArray("works")) {
            if (e.getAsJsonObject().get("workid").getAsString().equals(w)) {
                e.getAsJsonObject().addProperty("createtime", System.currentTimeMillis() - 1000);
            }
        }
        ErrorNoteBookMainShell book = openSchoolTab();
        // Switching straight back (within 400 ms) is refused; a machine that took longer over the switch
        // switches back after a pause and tries again.
        for (int k = 0; k < 3 && Jobs.toastText() == null; k++) {
            book.findViewById(R.id.errornotebook_tiku_tv).performClick();
            if (Jobs.toastText() == null) {
                Thread.sleep(450);
                book.findViewById(R.id.errornotebook_xiaoben_tv).performClick();
            }
        }
        assertEquals("切换太快了哦", Jobs.toastText());
        // Listed from 50% wrong (the default filter): question one (2 of 3), not the blank (1 of 3).
        Jobs.waitFor("the questions", () -> row(book, w + "1") != null);
        assertTrue(row(book, w + "2") == null);
        assertTrue(Jobs.text(row(book, w + "1")), Jobs.text(row(book, w + "1")).contains("错误率66.7%"));

        // 筛选 with every error rate (全部): the blank is listed too; 按错误率 puts question one first.
        Jobs.clickText(book.getWindow().getDecorView(), ((android.widget.TextView) book.findViewById(R.id.errornotebook_select_tv)).getText().toString());
        View filter = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Jobs.clickText(filter, "全部");
        Jobs.clickText(filter, "确定");
        Jobs.waitFor("the blank", () -> row(book, w + "2") != null);
        Jobs.clickText(book.getWindow().getDecorView(), ((android.widget.TextView) book.findViewById(R.id.errornotebook_timeselect_tv)).getText().toString());
        Jobs.clickText(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "按错误率");
        Jobs.waitFor("the rate order", () -> row(book, w + "1") != null && row(book, w + "2") != null && position(book, w + "1") < position(book, w + "2"));
        assertEquals("错误率", ((android.widget.TextView) book.findViewById(R.id.errornotebook_timeselect_tv)).getText().toString());

        // 详情: the rate, the answer (none: 略) and the students who got it wrong; one of them shows her pictures.
        View first = row(book, w + "1");
        first.findViewById(R.id.errordetail_tv).performClick();
        GridView students = first.findViewById(R.id.stu_gv);
        Jobs.waitFor("the students", () -> students.getAdapter() != null && students.getAdapter().getCount() == 2);
        String detail = Jobs.text(first);
        assertTrue(detail, detail.contains("有2/3次做错") && detail.contains("略"));
        assertTrue(Jobs.text(students.getAdapter().getView(0, null, students)).contains("李小红"));
        students.performItemClick(null, 0, 0);
        Jobs.waitFor("her pictures", () -> Jobs.started(com.iflytek.commonlibrary.views.PhotoItemShell.class) != null);

        // 张小明's answer is re-marked wrong (as an uploaded mark does): the notebook opened again shows 3 of 3.
        JsonObject zhang = anSubs(w).get(0).getAsJsonArray("answers").get(0).getAsJsonObject();
        zhang.addProperty("isright", 0);
        zhang.addProperty("score", 5);
        ErrorNoteBookMainShell again = openSchoolTab();
        Jobs.waitFor("the new rate", () -> row(again, w + "1") != null && Jobs.text(row(again, w + "1")).contains("错误率100.0%"));
    }
}
