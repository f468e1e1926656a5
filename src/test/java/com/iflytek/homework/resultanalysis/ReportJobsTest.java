package com.iflytek.homework.resultanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.achievement.AchievementReportShell;
import com.iflytek.homework.achievement.StuReportForAdviserShell;
import com.iflytek.homework.modules.login.views.TeaHomePageCenterItemView;

import com.iflytek.homework.resultanalysis.fragment.ResultAnalysisNewFragment;
import com.iflytek.homework.resultanalysis.newresult.ResultAnalysisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;
import static com.iflytek.homework.module.analysis.AnalysisJobsTest.anSubs;
import static com.iflytek.homework.module.analysis.AnalysisJobsTest.handIn;
import static com.iflytek.homework.module.analysis.AnalysisJobsTest.mainScreen;

/** The reports of the main screen's centre items 统计报告 and 班级报告, computed from the handed-in homework. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ReportJobsTest {

    /** Presses the main screen's centre item with this title. */
    public static void centreItem(View view, String title) {
        if (view instanceof TeaHomePageCenterItemView && Jobs.text(view).contains(title)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                centreItem(((ViewGroup) view).getChildAt(k), title);
            }
        }
    }

    static <T extends Activity> T follow(Class<T> type) {
        return Robolectric.buildActivity(type, Jobs.next(type)).setup().get();
    }

    static String row(PullToRefreshListView list, int k) {
        ListView rows = list.getRefreshableView();
        return Jobs.text(rows.getAdapter().getView(k, null, rows));
    }

    /** The texts of a student report's history rows. */
    static String history(Activity student) {
        PullToRefreshListView list = student.findViewById(R.id.listview);
        StringBuilder shown = new StringBuilder();
        for (int k = 0; list.getRefreshableView().getAdapter() != null && k < list.getRefreshableView().getAdapter().getCount(); k++) {
            shown.append(row(list, k));
        }
        return shown.toString();
    }

    /** The class report's score list once its rows came, from the main screen's 班级报告. */
    static PullToRefreshListView classScores() {
        Activity main = mainScreen();
        centreItem(main.getWindow().getDecorView(), "班级报告");
        Activity report = follow(AchievementReportShell.class);
        Jobs.waitFor("the class's name", () -> Jobs.text(report).contains("三年级(1)班"));
        PullToRefreshListView scores = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) report).getSupportFragmentManager().getFragments()) {
            scores = f instanceof com.iflytek.homework.achievement.FragmentAchieveReport ? f.getView().findViewById(R.id.listview) : scores;
        }
        PullToRefreshListView list = scores;
        // Row 0 is the pull-to-refresh header; the class has three students.
        Jobs.waitFor("the score list", () -> list.getRefreshableView().getAdapter().getCount() > 3);
        return list;
    }

    /** The list position of the student's row. */
    static int rowOf(PullToRefreshListView list, String name) {
        for (int k = 1; k < list.getRefreshableView().getAdapter().getCount(); k++) {
            if (row(list, k).contains(name)) {
                return k;
            }
        }
        return -1;
    }

    static double scoreAt(PullToRefreshListView list, int k) {
        ListView rows = list.getRefreshableView();
        View row = rows.getAdapter().getView(k, null, rows);
        return Double.parseDouble(((android.widget.TextView) row.findViewById(R.id.score)).getText().toString());
    }

    static double score(PullToRefreshListView list, String name) {
        return scoreAt(list, rowOf(list, name));
    }

    @Test
    public void classReportRanksTheClassAndShowsAStudentsReport() {
        String w = handIn("班级报告测试", new double[]{4, 10}, new boolean[]{false, true});
        // A work 李小红 handed in that is not marked yet.
        anSubs(handIn("班级报告未批", new double[]{0, 0}, new boolean[]{false, false})).get(1).addProperty("status", 0);
        PullToRefreshListView scores = classScores();
        double li = score(scores, "李小红");
        // The list is ranked: no row shows a higher score than the one above it.
        double above = Double.MAX_VALUE;
        for (String name : new String[]{"张小明", "李小红", "赵刚"}) {
            assertTrue(rowOf(scores, name) > 0);
        }
        for (int k = 1; k < scores.getRefreshableView().getAdapter().getCount(); k++) {
            if (scores.getRefreshableView().getAdapter().getItem(k) instanceof com.iflytek.homework.model.StudentInfo) {
                assertTrue(above >= scoreAt(scores, k));
                above = scoreAt(scores, k);
            }
        }

        // 李小红's first answer is re-marked 4 (as an uploaded mark does): the report opened again shows 6 less.
        anSubs(w).get(1).getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("score", 4);
        PullToRefreshListView again = classScores();
        assertEquals(li - 6, score(again, "李小红"), 0.01);

        again.getRefreshableView().performItemClick(null, rowOf(again, "李小红"), 0);
        Activity student = follow(StuReportForAdviserShell.class);
        Jobs.waitFor("the student's history", () -> history(student).contains("班级报告测试"));
        assertTrue(Jobs.text(student).contains("李小红"));
        // The marked work shows its score, the other one 未批改.
        String shown = history(student);
        assertTrue(shown, shown.contains("9分") && shown.contains("未批改") && !shown.contains("批改中"));
    }

    /** The row of the statistic report's score rank that shows this student (null while none). */
    static View rankRow(ResultAnalysisActivity report, String name) {
        return tabRow(report, ResultAnalysisNewFragment.class, name);
    }

    /** The student's row of one tab (score rank or submission) of the statistic report. */
    static View tabRow(ResultAnalysisActivity report, Class<?> tab, String name) {
        View found = null;
        for (android.support.v4.app.Fragment f : report.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.isAdded() && f.getView() != null) {
                for (View row : rows(f.getView().findViewById(R.id.recyclerView))) {
                    found = Jobs.text(row).contains(name) ? row : found;
                }
            }
        }
        return found;
    }

    /** The texts of a recycler's rows, bound from its adapter (one a line). */
    static java.util.List<View> rows(android.support.v7.widget.RecyclerView list) {
        java.util.List<View> out = new java.util.ArrayList<>();
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        for (int k = 0; adapter != null && k < adapter.getItemCount(); k++) {
            android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(k));
            adapter.bindViewHolder(holder, k);
            out.add(holder.itemView);
        }
        return out;
    }

    static String total(ResultAnalysisActivity report, String name) {
        View row = rankRow(report, name);
        return row == null ? "" : ((android.widget.TextView) row.findViewById(R.id.total)).getText().toString();
    }

    static ResultAnalysisActivity openStatisticReport() {
        Activity main = mainScreen();
        centreItem(main.getWindow().getDecorView(), "统计报告");
        ResultAnalysisActivity report = follow(ResultAnalysisActivity.class);
        Jobs.waitFor("the counts and the rank", () -> Jobs.text(report).contains("近一周,共布置") && rankRow(report, "赵刚") != null);
        return report;
    }

    @Test
    public void statisticReportCountsAndRanksTheClassFromItsMarks() {
        String w = handIn("统计报告测试", new double[]{10, 4, 6}, new boolean[]{true, false, true});
        anSubs(handIn("统计报告未批", new double[]{0, 0, 0}, new boolean[]{false, false, false})).get(2).addProperty("status", 0);
        ResultAnalysisActivity report = openStatisticReport();
        String count = ((android.widget.TextView) report.findViewById(R.id.hwcount)).getText().toString();
        int works = Integer.parseInt(count.replaceAll("\\D", ""));
        double zhao = Double.parseDouble(total(report, "赵刚"));
        Class<?> submissions = com.iflytek.homework.resultanalysis.fragment.SubmitHWNewFragment.class;
        Jobs.waitFor("the submissions", () -> tabRow(report, submissions, "赵刚") != null);
        int onTime = Integer.parseInt(((android.widget.TextView) tabRow(report, submissions, "赵刚").findViewById(R.id.objscore)).getText().toString());

        // 赵刚's first answer is re-marked 10 (as an uploaded mark does) and one more work is handed in
        // (赵刚 5); choosing the class again reloads the report.
        anSubs(w).get(2).getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("score", 10);
        handIn("统计报告测试二", new double[]{0, 0, 5}, new boolean[]{false, false, false});
        report.findViewById(R.id.center_title).performClick();
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        Jobs.waitFor("the new counts", () -> ("近一周,共布置" + (works + 1) + "次作业").equals(
                ((android.widget.TextView) report.findViewById(R.id.hwcount)).getText().toString()));
        Jobs.waitFor("the new total", () -> !total(report, "赵刚").isEmpty() && Double.parseDouble(total(report, "赵刚")) == zhao + 9);
        assertEquals(3, anSubs(w).size());
        // The submission tab counts the new work as handed in on time.
        Jobs.waitFor("the new on-time count", () -> tabRow(report, submissions, "赵刚") != null && String.valueOf(onTime + 1).equals(
                ((android.widget.TextView) tabRow(report, submissions, "赵刚").findViewById(R.id.objscore)).getText().toString()));

        // A student's row opens the student's report with the work in the history.
        rankRow(report, "赵刚").findViewById(R.id.rank_item).performClick();
        Activity student = follow(StuReportShell.class);
        Jobs.waitFor("the student's history", () -> history(student).contains("统计报告测试二"));
        assertTrue(Jobs.text(student).contains("赵刚"));
        String shown = history(student);
        assertTrue(shown, shown.contains("5分") && shown.contains("未批改") && !shown.contains("批改中"));
        // Each work of a day has its own row under the day, on the screen.
        Jobs.assertOnScreen(student.getWindow().getDecorView(), "统计报告测试二");
    }

    /** A homework sent from 布置作业 (two small questions of 5), handed in and marked: 张小明 right, 李小红 and 赵刚 wrong. */
    public static com.google.gson.JsonObject sentAndMarked(String title) {
        com.google.gson.JsonObject row = com.iflytek.homework.createhomework.CreateJobs.seed(title, "sent");
        for (String student : new String[]{"50001", "50002", "50003"}) {
            com.google.gson.JsonObject handed = com.iflytek.homework.checkhomework.CheckBankWorkJobTest.handIn(row, student);
            handed.addProperty("status", 2);
            for (com.google.gson.JsonElement small : handed.getAsJsonArray("answers").get(0).getAsJsonObject().getAsJsonArray("subs")) {
                small.getAsJsonObject().addProperty("isright", "50001".equals(student) ? 1 : 0);
                small.getAsJsonObject().addProperty("score", "50001".equals(student) ? 5 : 0);
            }
        }
        return row;
    }

    static int count(ResultAnalysisActivity report) {
        return Integer.parseInt(((android.widget.TextView) report.findViewById(R.id.hwcount)).getText().toString().replaceAll("\\D", ""));
    }

    /** A sent homework counts in 统计报告 and 班级报告 before any other list has been opened. */
    @Test
    public void aSentHomeworkCountsInTheReportsFromTheStart() {
        int works = count(openStatisticReport());
        double zhang = score(classScores(), "张小明");
        sentAndMarked("报告里的发送作业" + backend.Req.nextId());
        assertEquals(works + 1, count(openStatisticReport()));
        assertEquals(zhang + 10, score(classScores(), "张小明"), 0.01);
    }

    @Test
    public void theStatisticReportIsExportedAsASpreadsheet() throws Exception {
        handIn("统计导出测试", new double[]{10, 4}, new boolean[]{true, false});
        ResultAnalysisActivity report = openStatisticReport();
        String zhang = total(report, "张小明");
        java.io.File sheet = new java.io.File(com.iflytek.commonlibrary.director.GlobalVariables.getTempPath() + "3001/0/10001-三年级(1)班.xls");
        sheet.delete();
        report.findViewById(R.id.download_iv).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.export_curcls_tv).performClick();
        Jobs.waitFor("the download", () -> "下载成功".equals(Jobs.toast()));
        String rows = new String(java.nio.file.Files.readAllBytes(sheet.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        // 张小明's row (on time, late, missing, total, rank) has the total that the rank shows.
        assertTrue(rows, rows.contains("三年级(1)班\t张小明\t"));
        assertEquals(zhang, rows.split("\t张小明\t")[1].split("\t")[3]);
        assertEquals("1", ((android.widget.TextView) report.findViewById(R.id.export_list_tv)).getText().toString());
        // The rank's score rate is a share of the full marks.
        String rate = ((android.widget.TextView) rankRow(report, "张小明").findViewById(R.id.total_rate)).getText().toString();
        assertTrue(rate, Double.parseDouble(rate.replace("%", "")) <= 100);

        // The period picker: 近一月 reloads the counts of the month.
        Jobs.clickText(report.getWindow().getDecorView(), "近一周");
        Jobs.settle();
        Jobs.clickText(report.getWindow().getDecorView(), "近一月");
        Jobs.waitFor("the month's counts", () -> Jobs.text(report).contains("近一月,共布置"));

        // The list of downloaded reports shows it.
        report.findViewById(R.id.export_list_iv).performClick();
        android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView files = list.findViewById(R.id.exportlist_lv);
        StringBuilder names = new StringBuilder();
        for (int k = 0; k < files.getAdapter().getCount(); k++) {
            names.append(Jobs.text(files.getAdapter().getView(k, null, files)));
        }
        assertTrue(names.toString(), names.toString().contains("近一周统计报告-三年级(1)班"));
    }
}
