/*
 * Drives the teacher's 统计作业 analysis flows end to end under Robolectric, against the in-process
 * backend. Some helpers seed homework and submissions straight into the backend's check data
 * (handIn, spokenWork); others create and check work through the real send and check screens
 * (electronicWork, checkedStrips). openAnalysis then goes from a fresh main screen to the analysis
 * list, taps the work's row by title and builds the screen it launched. Each test reads the
 * numbers, charts, lists and exported sheet the screens derive from those marks. Several tests
 * then change a mark in the shared JSON and reopen the analysis to see the change reflected.
 */
package com.iflytek.homework.module.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.checkhomework.CheckBankWorkJobTest;
import com.iflytek.homework.checkhomework.CheckJobs;
import com.iflytek.homework.createhomework.CreateJobs;
import com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.HomeWorkStaticActivity;
import com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.HomeWorkStaticSearchResultActivity;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.WorkAnalysis;
import com.iflytek.homework.modules.login.MainFragmentShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.Req;

/** The analysis jobs, from the main screen's 统计作业 through the analysis screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class AnalysisJobsTest {

    /** Hands in a work of the teacher to class 3001 (as the student app would): two questions, one
     * checked as a whole (10 points), one with an auto-checked blank (5 points); marks: score of q1
     * per student, blank right or wrong; status 2 = checked. */
    public static String handIn(String title, double[] scores, boolean[] blanks) {
        // w also prefixes question one's id (w1), question two's (w2) and the blank's option id
        // (w3), so ids stay unique across works in the shared backend. createtime adds w mod 1000
        // ms to now, so works seeded in the same millisecond still differ unless their ids agree
        // mod 1000.
        String w = Req.nextId();
        // Gson's JsonParser parses leniently, which is why the single-quoted JSON here is
        // accepted.
        JsonObject work = JsonParser.parseString("{'workid':'" + w + "','title':'" + title + "','teacherid':'10001',"
                + "'classes':['3001'],'type':3,'voiceType':0,'createtime':" + (System.currentTimeMillis() + Long.parseLong(w) % 1000) + ","
                + "'ques':[{'mainid':'" + w + "1','title':'一、画一画','sortorder':1,'fullscore':10,'typeid':3,'iscorrect':1,'subs':[]},"
                + "{'mainid':'" + w + "2','title':'二、填空','sortorder':2,'fullscore':5,'typeid':3,'iscorrect':0,"
                + "'subs':[{'optionid':'" + w + "3','title':'1','sortorder':1,'fullscore':5,'answer':'1/2','blank':1}]}]}").getAsJsonObject();
        check("works").add(work);
        // Students are taken in order, so scores[k] and blanks[k] belong to students[k]. scores
        // may hold at most three entries and blanks at least as many as scores; the student not
        // reached is left without a submission.
        String[] students = {"50001", "50002", "50003"};
        for (int k = 0; k < scores.length; k++) {
            // Question one is right only for a full 10. The blank counts 5 when right and 0
            // otherwise, and question two's own isright -1 and null score leave its mark to the
            // blank. Example: scores {10, 4} with both blanks right give totals 15 and 9.
            JsonObject sub = JsonParser.parseString("{'shwid':'" + Req.nextId() + "','workid':'" + w + "','studentid':'" + students[k]
                    + "','classid':'3001','issubmit':1,'submittime':" + System.currentTimeMillis() + ",'status':2,'isshare':0,'iscollection':0,"
                    + "'pics':[{'id':'p" + k + "','mainid':'" + w + "1','optionid':'','path':'check/pics/" + w + "-" + k + ".png'}],"
                    + "'answers':[{'mainid':'" + w + "1','isright':" + (scores[k] == 10 ? 1 : 0) + ",'score':" + scores[k] + ",'subs':[]},"
                    + "{'mainid':'" + w + "2','isright':-1,'score':null,'subs':[{'optionid':'" + w + "3','isright':" + (blanks[k] ? 1 : 0)
                    + ",'score':" + (blanks[k] ? 5 : 0) + "}]}]}").getAsJsonObject();
            check("submissions").add(sub);
        }
        return w;
    }

    // Starts the backend before reading Backend.data, so any helper may be called first. The named
    // array is created on first use, and the live array is returned, so adding to it changes what
    // the backend serves.
    static JsonArray check(String list) {
        Jobs.startBackend();
        JsonObject check = Backend.data.getAsJsonObject("check");
        if (!check.has(list)) {
            check.add(list, new JsonArray());
        }
        return check.getAsJsonArray(list);
    }

    // Returns the live submission objects of work w in insertion order, so get(0) is the first
    // student handed in. Edits to them change the backend's state directly.
    public static java.util.List<JsonObject> anSubs(String w) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : check("submissions")) {
            if (e.getAsJsonObject().get("workid").getAsString().equals(w)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public static Activity mainScreen() {
        return Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
    }

    // Robolectric does not launch started activities, so each step of a flow builds the next
    // screen here from the intent Jobs.next finds for that type.
    static <T extends Activity> T follow(Class<T> type) {
        return Robolectric.buildActivity(type, Jobs.next(type)).setup().get();
    }

    // An unset adapter counts as zero rows.
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** From the main screen's 统计作业 to the analysis of the work with this title. */
    static Activity openAnalysis(String title, Class<? extends Activity> screen) {
        // A new main screen on every call lets the same work's analysis be reopened after its
        // marks change, as masteryTab does.
        mainScreen().findViewById(R.id.analysishw_ll).performClick();
        HomeWorkStaticActivity list = follow(HomeWorkStaticActivity.class);
        // The list loads asynchronously; the wait ensures the title is present before the adapter
        // is walked.
        Jobs.waitFor("the analysis list", () -> Jobs.text(list).contains(title));
        ListView rows = list.findViewById(R.id.hw_list);
        // Rows are built from the adapter with no convertView, so rows off the screen are
        // reachable too. Every row whose text holds the title is tapped, and follow builds the
        // screen that was launched.
        for (int k = 0; k < rows.getAdapter().getCount(); k++) {
            View row = rows.getAdapter().getView(k, null, rows);
            if (Jobs.text(row).contains(title)) {
                row.findViewById(R.id.group_container).performClick();
            }
        }
        return follow(screen);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void situationTabShowsScoresAndLevelsComputedFromTheMarks() {
        // Scores {10, 4} with both blanks right: 张小明 15, 李小红 9, class average 12.0. The third
        // student, 赵刚, has no submission, hence 未交1人.
        String w = handIn("作业情况测试", new double[]{10, 4}, new boolean[]{true, true});
        Activity a = openAnalysis("作业情况测试", WorkAnalysis.class);
        Jobs.waitFor("the situation", () -> Jobs.text(a).contains("已交2人  未交1人"));
        String shown = Jobs.text(a);
        assertTrue(shown, shown.contains("三年级(1)班") && shown.contains("15.0") && shown.contains("9.0") && shown.contains("12.0"));
        Jobs.waitFor("the revisions line", () -> Jobs.text(a).contains("0人已订正，0人被打回"));
        // Both charts drew: objective (the blank) and subjective (question one).
        Jobs.waitFor("the pies", () -> ((android.view.ViewGroup) a.findViewById(R.id.obj_pie_lly)).getChildCount() > 0
                && ((android.view.ViewGroup) a.findViewById(R.id.sub_pie_lly)).getChildCount() > 0);
        for (int pie : new int[] {R.id.obj_pie_lly, R.id.sub_pie_lly}) {
            Jobs.shown(((android.view.ViewGroup) a.findViewById(pie)).getChildAt(0), "the pie of " + a.getResources().getResourceEntryName(pie));
        }
        // A finger on the subjective pie's 不及格 slice: 李小红's 4 of 10 is on that page; 张小明's 10 on the 优秀 page.
        tapSlice(((android.view.ViewGroup) a.findViewById(R.id.sub_pie_lly)).getChildAt(0), 0xFFFF6A69);
        Activity level = follow(com.iflytek.homework.module.analysis.no_voice_work_analysis.StudentWorkLevelActivity.class);
        Jobs.waitFor("the 不及格 page", () -> Jobs.text(level).contains("李小红"));
        Jobs.assertOnScreen(level.getWindow().getDecorView(), "4分");
        assertTrue(Jobs.text(level), Jobs.text(level).contains("主观题作业完成情况") && !Jobs.text(level).contains("张小明"));
        View tab = Jobs.withText(level.getWindow().getDecorView(), "优秀");
        // The view holding the text may be a child of the tab, so the loop climbs to the nearest
        // clickable ancestor for the click to reach the tab.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        Jobs.shown(tab, "优秀").performClick();
        // Page 3 of the pager is the 优秀 page that the wait below expects.
        Jobs.slideTo(level.findViewById(R.id.viewpager), 3);
        Jobs.waitFor("the 优秀 page", () -> Jobs.text(level).contains("张小明"));
        Jobs.assertOnScreen(level.getWindow().getDecorView(), "10分");

        // A mark changed in the state (as an upload of checkA's paths does) changes the scores.
        anSubs(w).get(1).getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("score", 8);
        // The title opens the class chooser popup, and choosing the first class reloads the
        // analysis. 李小红's question one went from 4 to 8, so her total is 13 and the average
        // becomes (15 + 13) / 2 = 14.0.
        a.findViewById(R.id.center_title_ll).performClick();
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView classes = pop.getContentView().findViewById(R.id.list_view);
        classes.performItemClick(null, 0, 0);
        Jobs.waitFor("the new scores", () -> Jobs.text(a).contains("14.0"));
        // The reload changed marks only: the work still has two submissions.
        assertEquals(2, anSubs(w).size());
    }

    /**
     * A finger on the middle of a patch of the slice's colour where the pie is drawn (the leftmost patch wider than a
     * legend mark), checked to lie on the screen.
     */
    static void tapSlice(View pie, int color) {
        // Shown and settled first, so the pie has its final size and data before it is drawn into
        // a bitmap.
        Jobs.shown(pie, "the pie");
        Jobs.settle();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        pie.draw(new android.graphics.Canvas(drawn));
        // d is 6 dp in pixels. A point counts only when it and the four points d away along each
        // axis all have the slice's colour, which rules out legend marks narrower than 2d. Columns
        // are scanned first, so the leftmost such patch wins.
        int d = (int) (6 * pie.getResources().getDisplayMetrics().density);
        for (int x = d; x < drawn.getWidth() - d; x++) {
            for (int y = d; y < drawn.getHeight() - d; y++) {
                if (drawn.getPixel(x - d, y) == color && drawn.getPixel(x, y - d) == color && drawn.getPixel(x + d, y) == color
                        && drawn.getPixel(x, y + d) == color && drawn.getPixel(x, y) == color) {
                    android.graphics.Rect seen = new android.graphics.Rect();
                    int[] at = new int[2];
                    pie.getGlobalVisibleRect(seen);
                    pie.getLocationInWindow(at);
                    // The point must fall inside the pie's visible window rectangle, so a tap on a
                    // scrolled-off part fails rather than passes.
                    assertTrue("the slice is not on the screen", seen.contains(at[0] + x, at[1] + y));
                    long t = android.os.SystemClock.uptimeMillis();
                    // A down and an up 50 ms apart at one point, in the pie's own coordinates,
                    // make a tap.
                    pie.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    pie.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                    Jobs.settle();
                    return;
                }
            }
        }
        // Reached only when no pixel of the bitmap passes the five-point test.
        throw new AssertionError("no slice drawn in that colour");
    }

    @Test
    public void submissionListsShowWhoHandedInAndRemindTheOthers() {
        String w = handIn("提交情况测试", new double[]{10, 4}, new boolean[]{true, false});
        Activity a = openAnalysis("提交情况测试", WorkAnalysis.class);
        Jobs.waitFor("the situation", () -> Jobs.text(a).contains("已交2人  未交1人"));
        // The counts open the submission lists: 张小明 and 李小红 handed in, 赵刚 did not.
        a.findViewById(R.id.analysis_mancount_rl).performClick();
        android.support.v4.app.FragmentActivity lists = follow(com.iflytek.homework.submitlist.StudentListFragmentShell.class);
        View[] tabs = new View[2];
        // Fragments are told apart by type: NoneSubmitListFragment goes in slot 1 and any other
        // fragment in slot 0. The wait holds until both have views showing their students.
        Jobs.waitFor("both lists", () -> {
            for (android.support.v4.app.Fragment f : lists.getSupportFragmentManager().getFragments()) {
                tabs[f instanceof com.iflytek.homework.submitlist.NoneSubmitListFragment ? 1 : 0] = f.getView();
            }
            return tabs[0] != null && tabs[1] != null && Jobs.text(tabs[0]).contains("李小红") && Jobs.text(tabs[1]).contains("赵刚");
        });
        assertTrue(Jobs.text(tabs[0]).contains("张小明") && !Jobs.text(tabs[1]).contains("张小明"));

        // 一键催交: the one who did not hand in is reminded.
        android.widget.TextView clock = tabs[1].findViewById(R.id.hint_clock);
        clock.performClick();
        Jobs.waitFor("the reminder", () -> "催交作业成功".equals(Jobs.toastText()));
        // The button's label counts reminders sent for this work, one after this tap.
        assertEquals("一键催交作业 (已催交1次)", clock.getText().toString());
        int reminded = 0;
        // Reminds for other works in the shared backend are skipped. Each remind for this work
        // must be for 50003 (赵刚), and exactly one may exist.
        for (com.google.gson.JsonElement e : check("reminds")) {
            reminded += e.getAsJsonObject().get("workid").getAsString().equals(w) ? 1 : 0;
            assertTrue(!e.getAsJsonObject().get("workid").getAsString().equals(w)
                    || e.getAsJsonObject().get("studentid").getAsString().equals("50003"));
        }
        assertEquals(1, reminded);
    }

    /** The right-rate table of the mastery tab: the group row and the first sub-row of a question. */
    static String rateRow(android.widget.ExpandableListView table, int group) {
        // Views are built straight from the adapter with no convertView, so the text can be read
        // even from collapsed groups.
        android.widget.ExpandableListAdapter rates = table.getExpandableListAdapter();
        return Jobs.text(rates.getGroupView(group, true, null, table)) + Jobs.text(rates.getChildView(group, 0, false, null, table));
    }

    // addProperty replaces an existing key, so calling this again on the same work sets the same
    // two flags without stacking them. It then reopens the analysis over the current backend
    // state.
    static Activity masteryTab(String w, String title) {
        // The teacher marked student one's first answer excellent and collected student two's.
        anSubs(w).get(0).getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("isshare", 1);
        anSubs(w).get(1).getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("iscollection", 1);
        Activity a = openAnalysis(title, WorkAnalysis.class);
        Jobs.waitFor("the analysis", () -> Jobs.text(a).contains("已交"));
        a.findViewById(R.id.right_tab_ll).performClick();
        // The table is ready once its adapter has been set.
        Jobs.waitFor("the right rates", () -> ((android.widget.ExpandableListView) a.findViewById(R.id.analysis_listview)).getExpandableListAdapter() != null);
        return a;
    }

    @Test
    public void masteryTabShowsRightRatesExcellentAndCollectedWorks() {
        // Scores {10, 4, 10} make question one right for 2 of 3 students (66.7%). Blanks {true,
        // false, false} give the blank 1 of 3 (33.3%).
        String w = handIn("掌握情况测试", new double[]{10, 4, 10}, new boolean[]{true, false, false});
        // 330 seconds is shown in the rank as 5'30''.
        anSubs(w).get(0).addProperty("usetime", 330);
        Activity a = masteryTab(w, "掌握情况测试");
        android.widget.ExpandableListView table = a.findViewById(R.id.analysis_listview);
        assertTrue(rateRow(table, 0), rateRow(table, 0).contains("一、画一画(1)") && rateRow(table, 0).contains("66.7%"));
        assertTrue(rateRow(table, 1), rateRow(table, 1).contains("二、填空(1)") && rateRow(table, 1).contains("33.3%"));
        Jobs.waitFor("the excellent and collected works", () -> Jobs.text(a).contains("优秀题目(1题)") && Jobs.text(a).contains("收藏题目(1题)"));
        // 学生排名 展开: each student's time on the work.
        Jobs.slideTo(a.findViewById(R.id.view_pager), 1);
        Jobs.shown(Jobs.withText(a.getWindow().getDecorView(), "展开"), "展开").performClick();
        ListView rank = a.findViewById(R.id.studentsrank_lv);
        Jobs.waitFor("the rank", () -> rank.isShown() && Jobs.text(rank).contains("张小明"));
        Jobs.assertOnScreen(rank, "5'30''");

        // Another student's blank is re-marked right: the rate follows.
        anSubs(w).get(2).getAsJsonArray("answers").get(1).getAsJsonObject().getAsJsonArray("subs").get(0).getAsJsonObject().addProperty("isright", 1);
        // With the third student's blank now right, the blank has 2 of 3 right, 66.7%.
        Activity again = masteryTab(w, "掌握情况测试");
        android.widget.ExpandableListView table2 = again.findViewById(R.id.analysis_listview);
        assertTrue(rateRow(table2, 1), rateRow(table2, 1).contains("66.7%"));
    }

    /**
     * 同步练习's 选择 es1, 判断 es3 and 填空 es4 es5 (marked whole) sent to 三年级(1)班 from 布置作业; 张小明 and 李小红 hand in A to
     * each; 张小明 marked by person as the check screen leaves him: his choice wrong and collected (收藏), his judgement right and
     * shared (分享), his 填空 4 points.
     */
    static void electronicWork(String title) {
        // The four questions are picked from 同步练习 and the 填空 pair marked whole. The homework is
        // sent to 三年级(1)班 under the caller's title, and every screen is closed before the
        // hand-ins.
        com.iflytek.homework.electronic.create.ElectronicQuestionSendListShell chosen =
                com.iflytek.homework.electronic.ElectronicAssignJobTest.chosen("es1", "es3", "es4", "es5");
        com.iflytek.homework.electronic.ElectronicAssignJobTest.markWhole(chosen, 2);
        Activity send = CreateJobs.toSend(chosen, R.id.menu, "三年级(1)班");
        ((EditText) send.findViewById(R.id.et_work_title)).setText(title);
        CreateJobs.sendTo(send, "三年级(1)班");
        CreateJobs.closeAll();
        JsonObject row = CreateJobs.homework(title);
        // 李小红 (50002) hands in first; only 张小明's returned submission is changed below.
        CheckBankWorkJobTest.handIn(row, "50002");
        JsonObject zhang = CheckBankWorkJobTest.handIn(row, "50001");
        JsonArray answers = zhang.getAsJsonArray("answers");
        // The loop value k is both isright and score. k = 0, the choice, is set wrong with 0
        // points and collected; k = 1, the judgement, is set right with 1 point and shared.
        for (int k = 0; k < 2; k++) {
            for (com.google.gson.JsonElement small : answers.get(k).getAsJsonObject().getAsJsonArray("subs")) {
                small.getAsJsonObject().addProperty("isright", k);
                small.getAsJsonObject().addProperty("score", k);
            }
            answers.get(k).getAsJsonObject().addProperty("isright", k);
            answers.get(k).getAsJsonObject().addProperty(k == 0 ? "iscollection" : "isshare", 1);
        }
        // The whole-marked 填空 answer is right with 4 points.
        answers.get(2).getAsJsonObject().addProperty("isright", 1);
        answers.get(2).getAsJsonObject().addProperty("score", 4);
        for (String flag : new String[] {"isshare", "iscollection"}) {
            zhang.addProperty(flag, 1);
        }
        // Status 2 marks the submission as checked.
        zhang.addProperty("status", 2);
    }

    /** The 掌握情况 tab of the electronic homework (electronicWork) with this title, once its strips are loaded. */
    static Activity electronicMastery(String title) {
        // The pager is slid to page 1, where the strips are, before the activity is returned.
        electronicWork(title);
        Activity a = openAnalysis(title, WorkAnalysis.class);
        Jobs.waitFor("the analysis", () -> Jobs.text(a).contains("已交"));
        a.findViewById(R.id.right_tab_ll).performClick();
        Jobs.waitFor("the strips", () -> Jobs.text(a).contains("优秀题目(") && Jobs.text(a).contains("收藏题目("));
        Jobs.slideTo(a.findViewById(R.id.view_pager), 1);
        return a;
    }

    /** The page of a question started from the analysis (ElectronicCardWithAnswerPageShell), once it shows the question or closes. */
    public static Activity questionPage() {
        // A one-slot array lets the lambda keep the intent found by Jobs.started. The wait ends
        // once an intent for the question page has been started.
        Intent[] opened = new Intent[1];
        Jobs.waitFor("the question", () -> (opened[0] = Jobs.started(com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell.class)) != null);
        Activity page = Robolectric.buildActivity(com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell.class, opened[0]).setup().get();
        // Either outcome ends the wait: the page shows 总分： or it closes itself. Callers then check
        // the text themselves.
        Jobs.waitFor("the question's page", () -> Jobs.text(page).contains("总分：") || page.isFinishing());
        return page;
    }

    /** 掌握情况's strips of a sent electronic homework: 张小明 under the one question given 分享, and the one given 收藏; each opens his question. */
    @Test
    public void electronicStripsListAndOpenTheSharedAndCollectedQuestions() {
        Activity a = electronicMastery("电子作业优秀收藏" + Req.nextId());
        // Newlines become bars so the screen's reading order can be matched as one string.
        String shown = Jobs.text(a).replace("\n", "|");
        // 张小明 appears under 优秀 with 第二题, the judgement that was shared, and under 收藏 with 第一题, the
        // choice that was collected.
        assertTrue(shown, shown.contains("优秀题目(1题)|张小明|第二题|收藏题目(1题)|张小明|第一题|"));
        int[] strips = {R.id.good_items_gv, R.id.collect_items_gv};
        // His judgement (right, 1 point) and his choice (A against B, 0 points), each with its marks.
        String[] questions = {"判断题（总分：1.0分）|/1|2.判断题（1.0分）|1.0|TA的答案|正确", "选择题（总分：2.0分）|/1|1.选择题（2.0分）|0.0|TA的答案|A|B"};
        for (int k = 0; k < 2; k++) {
            android.widget.GridView strip = a.findViewById(strips[k]);
            Jobs.shown(strip.getChildAt(0), "张小明");
            strip.performItemClick(strip.getChildAt(0), 0, 0);
            Activity page = questionPage();
            String question = Jobs.text(page).replace("\n", "|");
            assertTrue(question, question.contains(questions[k]));
            // Only the heading, the part before the first bar, has to be on screen.
            Jobs.assertOnScreen(page.getWindow().getDecorView(), questions[k].split("\\|")[0]);
        }
    }

    /**
     * A sent homework handed in by 张小明 and 李小红 (a picture a small question), checked by person: 张小明 分享 on the first
     * picture and √ on each, 李小红 收藏 and ×; then 统计作业's 掌握情况 with its strips.
     */
    public static Activity checkedStrips(String title, int pictures) {
        // The sent homework is found by title and handed in by both students. The upload service
        // stays alive until both checks have uploaded.
        JsonObject row = CreateJobs.homework(title);
        JsonObject[] handed = {CheckBankWorkJobTest.handIn(row, "50001"), CheckBankWorkJobTest.handIn(row, "50002")};
        org.robolectric.android.controller.ServiceController<?> service = CheckJobs.uploadService();
        String[] names = {"张小明", "李小红"};
        int[][] taps = {{R.id.sqZhengque_rb, R.id.fenxiang_txt}, {R.id.sqCuowu_rb, R.id.collection_txt}};
        String[] toasts = {"该题已分享给全体学生！", "该题已收藏成功！"};
        // Student k gets tap pair k: 张小明 √ and 分享, 李小红 × and 收藏. Each share or collect is
        // confirmed by its toast before the pictures are marked.
        for (int k = 0; k < 2; k++) {
            com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell check = CheckJobs.check(CheckJobs.openStudents(row), names[k]);
            Jobs.shown(check.findViewById(taps[k][1]), toasts[k]).performClick();
            assertEquals(toasts[k], Jobs.toastText());
            CheckJobs.markPictures(check, taps[k][0], pictures);
            check.findViewById(R.id.finish).performClick();
            JsonObject h = handed[k];
            // finish uploads in the background; the wait ends once that submission in the backend
            // reads status 2.
            Jobs.waitFor("the upload", () -> h.get("status").getAsInt() == 2);
        }
        service.destroy();

        Activity a = openAnalysis(title, WorkAnalysis.class);
        Jobs.waitFor("the analysis", () -> Jobs.text(a).contains("已交"));
        a.findViewById(R.id.right_tab_ll).performClick();
        Jobs.waitFor("the strips", () -> Jobs.text(a).contains("优秀题目(") && Jobs.text(a).contains("收藏题目("));
        Jobs.slideTo(a.findViewById(R.id.view_pager), 1);
        String shown = Jobs.text(a).replace("\n", "|");
        // Both students appear under 第一题-1, the first small question.
        assertTrue(shown, shown.contains("优秀题目(1题)|张小明|第一题-1|收藏题目(1题)|李小红|第一题-1|"));
        return a;
    }

    /** A 题库 homework's strips list each student under the small question shared or collected on the check screen, and open it. */
    @Test
    public void bankStripsListAndOpenTheSmallQuestionsSharedAndCollectedOnTheCheckScreen() {
        String title = "题库优秀收藏" + Req.nextId();
        // Two bank questions are picked. The title and class are then set, and rightText publishes
        // the homework.
        com.iflytek.homework.bank.create.BankQuestionSendShell send = com.iflytek.homework.bank.BankSendJobTest.pickTwo();
        ((EditText) send.findViewById(R.id.edit1)).setText(title);
        CreateJobs.tapRow(send.findViewById(R.id.listview), "三年级(1)班", R.id.main);
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "发布作业成功".equals(Jobs.toastText()));
        CreateJobs.closeAll();
        // Two pictures, one per small question.
        Activity a = checkedStrips(title, 2);
        String[] names = {"张小明", "李小红"};
        int[] strips = {R.id.good_items_gv, R.id.collect_items_gv};
        for (int k = 0; k < 2; k++) {
            android.widget.GridView strip = a.findViewById(strips[k]);
            Jobs.shown(strip.getChildAt(0), names[k]);
            strip.performItemClick(strip.getChildAt(0), 0, 0);
            Intent[] opened = new Intent[1];
            Jobs.waitFor("the question", () -> (opened[0] = Jobs.started(com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell.class)) != null);
            Activity page = Robolectric.buildActivity(com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell.class, opened[0]).setup().get();
            // The wait holds until the first small question's stem and the answer block appear
            // together.
            Jobs.waitFor("the question's page", () -> Jobs.text(page).contains("1分=( )秒|TA的答案|A|".replace("|", "\n")));
            // The first small question with the student's mark (2 of 2, or 0) and answer A.
            String question = Jobs.text(page).replace("\n", "|");
            // The mark is 2 - 2 * k: 2 for 张小明 (k = 0, marked √) and 0 for 李小红 (k = 1, marked ×).
            assertTrue(question, question.contains(names[k] + "|一、选择题（总分：4.0分）|1|/2|1.选择题（2.0分）|" + (2 - 2 * k) + "|1分=( )秒|TA的答案|A|"));
            Jobs.assertOnScreen(page.getWindow().getDecorView(), "1.选择题（2.0分）");
        }
    }

    /** The rate rows of a sent electronic homework: its choice lists who chose each option; its 填空题, marked whole, opens 张小明's answer. */
    @Test
    public void electronicRateRowsShowTheChoicesOptionsAndOpenAWholeMarkedQuestion() {
        Activity a = electronicMastery("电子作业题目详情" + Req.nextId());
        android.widget.ExpandableListView table = a.findViewById(R.id.analysis_listview);
        // Group 0 is the choice; its option detail counts 2 students on A, because both students
        // answered A.
        child(table, 0, 0).findViewById(R.id.right_rate_ll).performClick();
        Activity choice = follow(StatisticalQueDetailShell.class);
        Jobs.waitFor("the options", () -> Jobs.text(choice).contains("选A共2人"));
        Jobs.assertOnScreen(choice.getWindow().getDecorView(), "D");

        // Group 2 is the 填空 question marked whole; its detail lists students by band.
        child(table, 2, 0).findViewById(R.id.right_rate_ll).performClick();
        Activity whole = follow(StatisticalQueDetailShell.class);
        android.widget.GridView students = whole.findViewById(R.id.stu_gv);
        // A height above zero means the grid has been laid out, not only filled.
        Jobs.waitFor("the band's students", () -> students.getHeight() > 0 && Jobs.text(students).contains("张小明"));
        students.performItemClick(null, 0, 0);
        Activity page = questionPage();
        String question = Jobs.text(page).replace("\n", "|");
        assertTrue(question, question.contains("填空题（总分：4.0分，共得 4.0分）|/2|3.填空题（2.0分）"));
        Jobs.assertOnScreen(page.getWindow().getDecorView(), "填空题（总分：4.0分，共得 4.0分）");
    }

    @Test
    public void questionDetailShowsStudentsByScoreBandAndTheirAnswers() {
        // Scores {10, 8, 2} average 20 / 3, shown as 6.7, and only the 10 is excellent. Blanks
        // {true, false, false} give one right and two wrong.
        String w = handIn("题目详情测试", new double[]{10, 8, 2}, new boolean[]{true, false, false});
        Activity a = masteryTab(w, "题目详情测试");
        android.widget.ExpandableListView table = a.findViewById(R.id.analysis_listview);
        View row = table.getExpandableListAdapter().getChildView(0, 0, false, null, table);
        row.findViewById(R.id.right_rate_ll).performClick();
        Activity detail = follow(StatisticalQueDetailShell.class);
        Jobs.waitFor("the bands", () -> Jobs.text(detail).contains("优秀共 1人"));
        assertTrue(Jobs.text(detail), Jobs.text(detail).contains("平均分：6.7分"));
        android.widget.GridView students = detail.findViewById(R.id.stu_gv);
        // The band's students show below the chart, as the teacher sees them.
        Jobs.waitFor("the band's students", () -> students.getHeight() > 0 && Jobs.text(students).contains("张小明"));
        // Position 0 is the first student of the band, 张小明, whose answer screen opens next.
        students.performItemClick(null, 0, 0);
        Activity answer = follow(StuHomeWorkDetailActivity.class);
        Jobs.waitFor("the answer pictures", () -> Jobs.text(answer).contains("张小明"));

        // The blank's row opens the auto-check analysis: who wrote the right answer, who did not.
        row = table.getExpandableListAdapter().getChildView(1, 0, false, null, table);
        row.findViewById(R.id.right_rate_ll).performClick();
        Activity blank = follow(com.iflytek.homework.auto_alter.AutoAlterRightWrongStuListShell.class);
        Jobs.waitFor("the blank's right answers", () -> Jobs.text(blank).contains("正确共1人"));
        View page = blank.getWindow().getDecorView();
        // Clicking the 错误 label switches the list to the two students who missed the blank, 李小红
        // among them.
        Jobs.clickText(page, "错误");
        assertTrue(Jobs.text(blank).contains("错误共2人"));
        Jobs.assertOnScreen(page, "李小红");
        Jobs.clickText(page, "正确");
        assertTrue(Jobs.text(blank).contains("正确共1人"));
        Jobs.assertOnScreen(page, "张小明");
    }

    /** A handed-in work with spoken answers (voice type 4): student one's answer shared, student two's collected. */
    static String spokenWork(String title) {
        // Sets voiceType 4 on the stored work by matching its id. The submissions stay as handIn
        // made them, apart from the share and collect flags on question one.
        String w = handIn(title, new double[]{10, 4}, new boolean[]{true, false});
        for (com.google.gson.JsonElement e : check("works")) {
            if (e.getAsJsonObject().get("workid").getAsString().equals(w)) {
                e.getAsJsonObject().addProperty("voiceType", 4);
            }
        }
        anSubs(w).get(0).getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("isshare", 1);
        anSubs(w).get(1).getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("iscollection", 1);
        return w;
    }

    static View child(android.widget.ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    @Test
    public void spokenHomeworkAnalysisRanksTheStudentsAndShowsRightRates() {
        spokenWork("口语作业测试");
        Activity a = openAnalysis("口语作业测试", StatisticalAnalysisShell.class);
        Jobs.waitFor("the general numbers", () -> Jobs.text(a).contains("已交2人  未交1人"));
        Jobs.waitFor("the right rates", () -> Jobs.text(a).contains("一、画一画(1)"));
        // 正确率分析's pies of the whole score and the objective part: 张小明 full (blue), 李小红 below pass (orange).
        for (int pie : new int[] {R.id.pic_chart_lly, R.id.obj_chart_lly}) {
            android.view.ViewGroup box = a.findViewById(pie);
            Jobs.waitFor("the pie", () -> box.getChildCount() > 0);
            java.util.List<String> slices = new java.util.ArrayList<>();
            // The slices are read from the chart's private mData field by reflection. Each colour
            // is masked to RGB and printed as six hex digits.
            for (org.xclcharts.chart.PieData d : (java.util.List<org.xclcharts.chart.PieData>) org.robolectric.util.ReflectionHelpers
                    .getField(Jobs.shown(box.getChildAt(0), "the pie"), "mData")) {
                slices.add(d.getLabel() + String.format("#%06x", d.getSliceColor() & 0xffffff));
            }
            // With 张小明 full and 李小红 below pass, each of the two slices holds one student, 50%.
            assertEquals("[50.0%#297fef, 50.0%#ff8800]", slices.toString());
            // A tap on each half lists its band's students: the right half 张小明 (full), the left 李小红.
            View chart = box.getChildAt(0);
            for (int slice = 0; slice < 2; slice++) {
                // Reset so that getLatestDialog only returns a dialog opened by this tap.
                org.robolectric.shadows.ShadowDialog.reset();
                // x is an eighth of the chart's height right of centre for slice 0 and left for
                // slice 1, at mid height. Only ACTION_UP is sent.
                float x = chart.getWidth() / 2f + (slice == 0 ? 1 : -1) * chart.getHeight() / 8f;
                chart.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
                Jobs.waitFor("the band's students", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                        && !Jobs.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.all_stu_gv)).trim().isEmpty());
                android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                assertEquals(slice == 0 ? "张小明" : "李小红", Jobs.text(list.findViewById(R.id.all_stu_gv)).trim());
                Jobs.shown(list.findViewById(R.id.sure_btn), "确定").performClick();
            }
        }
        assertEquals("总分", Jobs.text(a.findViewById(R.id.pic_chart_title)).trim());
        // The rank: 张小明 15, 李小红 9.
        a.findViewById(R.id.sturank).performClick();
        Jobs.waitFor("the rank", () -> Jobs.text(a).contains("张小明") && Jobs.text(a).contains("李小红"));
        String shown = Jobs.text(a);
        // 张小明 (15) must rank above 李小红 (9).
        assertTrue(shown, shown.indexOf("张小明") < shown.indexOf("李小红") && shown.contains("15"));
    }

    @Test
    public void excellentAndCollectedListsShowTheMarkedAnswers() {
        spokenWork("优秀收藏测试");
        Activity a = openAnalysis("优秀收藏测试", StatisticalAnalysisShell.class);
        Jobs.waitFor("the general numbers", () -> Jobs.text(a).contains("已交2人"));
        a.findViewById(R.id.re_excellent).performClick();
        Activity excellent = follow(com.iflytek.homework.module.analysis.excellent_list.ExcellentStuListActivity.class);
        Jobs.waitFor("the excellent works", () -> Jobs.text(excellent).contains("一、画一画"));
        android.widget.ExpandableListView groups = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                excellent.findViewById(R.id.homework_listView)).getRefreshableView();
        // Group 0, child 0 of the refreshable list: the first student under question one.
        View student = child(groups, 0, 0);
        assertTrue(Jobs.text(student).contains("张小明"));
        student.findViewById(R.id.re_excellent).performClick();
        Activity answer = follow(com.iflytek.homework.module.analysis.excellent_list.ExcellentStuHomeWorkDetailActivity.class);
        Jobs.waitFor("the excellent answer", () -> Jobs.text(answer).contains("张小明"));

        a.findViewById(R.id.re_collect).performClick();
        Activity collected = follow(com.iflytek.homework.module.analysis.collect.CollectStuListActivity.class);
        Jobs.waitFor("the collected works", () -> Jobs.text(collected).contains("一、画一画"));
        groups = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) collected.findViewById(R.id.homework_listView)).getRefreshableView();
        student = child(groups, 0, 0);
        assertTrue(Jobs.text(student).contains("李小红"));
        student.findViewById(R.id.re_excellent).performClick();
        Activity collectedAnswer = follow(com.iflytek.homework.module.analysis.collect.CollectStuHomeWorkDetailActivity.class);
        Jobs.waitFor("the collected answer", () -> Jobs.text(collectedAnswer).contains("李小红"));
    }

    @Test
    public void exportSavesTheClasssScoresAsASpreadsheet() throws Exception {
        String w = handIn("导出成绩测试", new double[]{10, 4}, new boolean[]{true, false});
        // (125 + 95) / 2 = 110 seconds, which the screen splits into 1 minute and 50 seconds.
        anSubs(w).get(0).addProperty("usetime", 125);
        anSubs(w).get(1).addProperty("usetime", 95);
        Activity a = openAnalysis("导出成绩测试", WorkAnalysis.class);
        Jobs.waitFor("the analysis", () -> Jobs.text(a).contains("已交2人"));
        // The two students' average time: 1' 50".
        Jobs.waitFor("the average time", () -> "1".contentEquals(((android.widget.TextView) a.findViewById(R.id.tv_min_length)).getText())
                && "50".contentEquals(((android.widget.TextView) a.findViewById(R.id.tv_second_length)).getText()));
        a.findViewById(R.id.download_iv).performClick();
        android.app.Dialog choose = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog offers its two choices, then 取消.
        assertEquals("导出全部班级\n导出当前班级\n取消", Jobs.text(choose.getWindow().getDecorView()).trim());
        Jobs.clickText(choose.getWindow().getDecorView(), "导出当前班级");
        Jobs.waitFor("the download", () -> "下载成功".equals(Jobs.toast()));
        // The sheet lands under the temp path, in a folder named by the work id, as
        // title-class.xls.
        java.io.File sheet = new java.io.File(com.iflytek.commonlibrary.director.GlobalVariables.getTempPath() + w + "/导出成绩测试-三年级(1)班.xls");
        String rows = new String(java.nio.file.Files.readAllBytes(sheet.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        // Rows are tab-separated. Each handed-in row lists 5 or 0 for the blank, then the
        // question-one score, then the total: 5 + 10 = 15 and 0 + 4 = 4. 赵刚 is marked 未交.
        assertTrue(rows, rows.contains("张小明\t5\t10\t15") && rows.contains("李小红\t0\t4\t4") && rows.contains("赵刚\t未交"));
        // The export counter reads 1 after this single export.
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.export_list_tv)).getText().toString());
    }

    @Test
    public void analysisListShowsTheHandedInWorkAndOpensItsAnalysis() {
        String w = handIn("统计作业列表测试", new double[]{10, 6}, new boolean[]{true, false});
        Activity main = mainScreen();
        main.findViewById(R.id.analysishw_ll).performClick();
        HomeWorkStaticActivity list = follow(HomeWorkStaticActivity.class);
        Jobs.waitFor("the analysis list", () -> Jobs.text(list).contains("统计作业列表测试"));
        assertTrue(Jobs.text(list).contains("三年级(1)班"));
        ListView rows = list.findViewById(R.id.hw_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.group_container).performClick();
        // The intent for WorkAnalysis carries the work id and voicetype "0", matching handIn's
        // voiceType 0.
        Intent open = Jobs.next(WorkAnalysis.class);
        assertEquals(w, open.getStringExtra("workid"));
        assertEquals("0", open.getStringExtra("voicetype"));

        // Searching: nothing typed is refused; a title finds its work.
        list.findViewById(R.id.search).performClick();
        EditText search = list.findViewById(R.id.et_search);
        // With nothing typed, the search action is refused with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", Jobs.toast());
        search.setText("列表测试");
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than swallowed.
            Thread.currentThread().interrupt();
        }
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomeWorkStaticSearchResultActivity found = follow(HomeWorkStaticSearchResultActivity.class);
        Jobs.waitFor("the search result", () -> Jobs.text(found).contains("统计作业列表测试"));
        // Exactly one row matches 列表测试.
        assertEquals(1, rows(found.findViewById(R.id.hw_list)));
    }
}
