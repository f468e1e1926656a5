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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    @Test
    public void classReportRanksTheClassAndShowsAStudentsReport() {
        String w = handIn("班级报告测试", new double[]{4, 10}, new boolean[]{false, true});
        Activity main = mainScreen();
        centreItem(main.getWindow().getDecorView(), "班级报告");
        Activity report = follow(AchievementReportShell.class);
        Jobs.waitFor("the class's scores", () -> Jobs.text(report).contains("三年级(1)班") && Jobs.text(report).contains("李小红"));
        PullToRefreshListView scores = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) report).getSupportFragmentManager().getFragments()) {
            scores = f instanceof com.iflytek.homework.achievement.FragmentAchieveReport ? f.getView().findViewById(R.id.listview) : scores;
        }
        // 李小红 (15) ranks above 张小明 (4); row 0 is the pull-to-refresh header.
        PullToRefreshListView list = scores;
        Jobs.waitFor("the score list", () -> list.getRefreshableView().getAdapter().getCount() > 3);
        assertTrue(row(scores, 1), row(scores, 1).contains("李小红") && row(scores, 2).contains("张小明"));
        assertEquals(2, anSubs(w).size());

        scores.getRefreshableView().performItemClick(null, 1, 0);
        Activity student = follow(StuReportForAdviserShell.class);
        Jobs.waitFor("the student's history", () -> Jobs.text(student).contains("班级报告测试"));
        assertTrue(Jobs.text(student).contains("李小红"));
    }
}
