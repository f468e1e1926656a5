/*
 * Two runs through the question bank down to its question list, one by chapter and one by
 * knowledge point. Each builds the next screen from the intent Jobs.next returns, waits for rows
 * by their text, and ticks questions into BankQuestionBaseShell's static selection. The chapter
 * run also searches and filters the list, and collects and reports one question. It then checks
 * the collected question in 我的收藏 against edits made to the shared Backend.data, which are put back
 * afterwards. The knowledge run stops once its chosen question reaches the send list.
 */
package com.iflytek.homework.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankMainShell;
import com.iflytek.homework.bank.create.BankMineListShell;
import com.iflytek.homework.bank.create.BankQuestionBaseShell;
import com.iflytek.homework.bank.create.BankQuestionCorrectionShell;
import com.iflytek.homework.bank.create.BankQuestionDetailShell;
import com.iflytek.homework.bank.create.BankQuestionListShell;
import com.iflytek.homework.bank.create.BankQuestionSendListShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** 题库 -> a chapter: the teacher ticks questions, collects one, reports an error and finds it in 我的收藏. */
@RunWith(RobolectricTestRunner.class)
public class BankPickJobTest {

    @Test
    public void teacherPicksCollectsAndReportsQuestionsOfAChapter() {
        // openBank clears the static selection, so only this test's adds count.
        BankMainShell bank = BankJobs.openBank(Jobs.ACCOUNT, Jobs.PASSWORD);
        ListView chapters = bank.findViewById(R.id.listview1);
        Jobs.waitFor("the chapter tree", () -> BankJobs.row(chapters, "第一单元 时、分、秒") != null);
        // Tapping a unit's head expands it; BankJobs.row reads the adapter again on each call, so
        // it sees the new 秒的认识 row.
        BankJobs.row(chapters, "第一单元 时、分、秒").findViewById(R.id.head).performClick();
        // Tapping the head of this leaf opens the chapter's question list.
        BankJobs.row(chapters, "秒的认识").findViewById(R.id.head).performClick();
        Activity list = Robolectric.buildActivity(BankQuestionListShell.class, Jobs.next(BankQuestionListShell.class)).setup().get();
        ListView questions = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        Jobs.waitFor("the chapter's questions", () -> BankJobs.row(questions, "秒针走一圈是") != null);
        assertTrue(BankJobs.row(questions, "1分=( )秒") != null);
        // 3時=180分 exists in the bank (the paper test finds it) but must not be listed under this
        // chapter.
        assertNull(BankJobs.row(questions, "3时=180分"));

        // A search needs a keyword.
        list.findViewById(R.id.rightImg).performClick();
        ((EditText) list.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty keyword brings this toast instead of running a search.
        Jobs.waitFor("the keyword check", () -> "您还没有输入关键字".equals(Jobs.toast()));
        // A keyword finds its question alone.
        Jobs.field(list.getWindow().getDecorView(), "搜索题目").setText("1分");
        ((EditText) list.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search with 1分 must drop 秒针走一圈是 and keep 1分=( )秒.
        Jobs.waitFor("the search", () -> BankJobs.row(questions, "秒针走一圈是") == null && BankJobs.row(questions, "1分=( )秒") != null);
        // Search mode is left before the difficulty tab is used.
        Jobs.clickText(list.getWindow().getDecorView(), "取消");
        // 较易 from the difficulty tab leaves the easier question; 全部难度 brings both back.
        Jobs.clickText(list.getWindow().getDecorView(), "全部难度");
        Jobs.clickText(list.getWindow().getDecorView(), "较易");
        // Under 较易 only 秒针走一圈是 stays.
        Jobs.waitFor("the filter", () -> BankJobs.row(questions, "1分=( )秒") == null && BankJobs.row(questions, "秒针走一圈是") != null);
        // The tab is opened again by the text 较易. 全部难度 is then clicked within tablistview alone,
        // so no other view with that text is matched.
        Jobs.clickText(list.getWindow().getDecorView(), "较易");
        Jobs.clickText(list.findViewById(R.id.tablistview), "全部难度");
        Jobs.waitFor("both questions", () -> BankJobs.row(questions, "1分=( )秒") != null && BankJobs.row(questions, "秒针走一圈是") != null);

        BankJobs.row(questions, "1分=( )秒").findViewById(R.id.add).performClick();
        // The tick stores the id as a string; 1分=( )秒 is 6101.
        assertTrue(BankQuestionBaseShell.getSelectedIds().contains("6101"));

        // A question's detail: collect it and report an error in it.
        BankJobs.row(questions, "秒针走一圈是").findViewById(R.id.main).performClick();
        Activity detail = Robolectric.buildActivity(BankQuestionDetailShell.class, Jobs.next(BankQuestionDetailShell.class)).setup().get();
        // The collect button is only waited on until it shows after the detail loads; clicking it
        // earlier is not tried.
        Jobs.waitFor("the collect button", () -> detail.findViewById(R.id.rightImg).isShown());
        detail.findViewById(R.id.rightImg).performClick();
        // The record is compared as JSON text, so both its field order and its values must match;
        // it shows that 秒针走一圈是 is 6102.
        Jobs.waitFor("the collect", () -> Backend.data.getAsJsonObject("questions").getAsJsonArray("bankCollects").toString()
                .contains("{\"teacherId\":\"10001\",\"questionId\":\"6102\"}"));
        assertEquals("收藏成功", Jobs.toast());

        detail.findViewById(R.id.correction_layout).performClick();
        Activity correction = Robolectric.buildActivity(BankQuestionCorrectionShell.class,
                Jobs.next(BankQuestionCorrectionShell.class)).setup().get();
        GridView tags = correction.findViewById(R.id.grid_view);
        Jobs.waitFor("the error tags", () -> BankJobs.row(tags, "答案有误") != null);
        // BankJobs.row works on the tag GridView as well, since it reads any AdapterView's
        // adapter.
        BankJobs.row(tags, "答案有误").findViewById(R.id.text).performClick();
        ((EditText) correction.findViewById(R.id.edit)).setText("应选A，答案写成了B");
        correction.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the report", () -> "提交纠错信息成功，我们会第一时间处理".equals(Jobs.toast()));
        // The stored record carries ids 2 for the 答案有误 tag, plus the typed text.
        assertTrue(Backend.data.getAsJsonObject("questions").getAsJsonArray("errorRecords").toString()
                .contains("{\"userid\":\"10001\",\"questionid\":\"6102\",\"ids\":\"2\",\"content\":\"应选A，答案写成了B\"}"));

        // 我的收藏 lists the collected question; with no Content, its stem is built from its options, each on its
        // own line, also one without a description. The float button opens the chosen questions.
        com.google.gson.JsonObject question = Backend.data.getAsJsonObject("questions").getAsJsonArray("bankQuestions").get(1).getAsJsonObject();
        // With an empty Content, the collected row's stem is built from the options; option B with
        // an empty Desc shows its letter alone.
        question.addProperty("Content", "");
        com.google.gson.JsonObject optionB = question.getAsJsonObject("ContentObject").getAsJsonArray("Accessories").get(0)
                .getAsJsonObject().getAsJsonArray("Options").get(1).getAsJsonObject();
        optionB.addProperty("Desc", "");
        bank.findViewById(R.id.mine_collect).performClick();
        Activity mine = Robolectric.buildActivity(BankMineListShell.class, Jobs.next(BankMineListShell.class)).setup().get();
        ListView collected = ((PullToRefreshListView) mine.findViewById(R.id.listview)).getRefreshableView();
        Jobs.waitFor("the collected questions", () -> BankJobs.row(collected, "秒针走一圈是") != null);
        // Worked: A "1分", B "" and C "1秒" join with <br /> into A.1分<br />B<br />C.1秒.
        assertTrue(BankJobs.row(collected, "A.1分<br />B<br />C.1秒") != null);
        // Backend.data is a static field, so the edited values are put back once the row is
        // checked.
        question.addProperty("Content", "秒针走一圈是( )");
        optionB.addProperty("Desc", "1时");

        // The float button reads touches rather than clicks, so it gets a down and an up event
        // through BankJobs.tap. It is on the question list, which is still alive under the later
        // screens.
        BankJobs.tap(list.findViewById(R.id.float_layout));
        Intent send = Jobs.next(BankQuestionSendListShell.class);
        Activity sendList = Robolectric.buildActivity(BankQuestionSendListShell.class, send).setup().get();
        assertTrue(Jobs.text(sendList).contains("已选题目"));
        // 6101, ticked earlier on the question list, is still chosen after the detail, correction
        // and 我的收藏 screens.
        assertTrue(BankQuestionBaseShell.getSelectedIds().contains("6101"));
    }

    @Test
    public void teacherPicksQuestionsOfAKnowledgePoint() {
        BankMainShell bank = BankJobs.openBank(Jobs.ACCOUNT, Jobs.PASSWORD);
        // The tree is waited on so the bank has loaded before the tab is switched.
        Jobs.waitFor("the chapter tree", () -> BankJobs.row(bank.findViewById(R.id.listview1), "第一单元 时、分、秒") != null);
        bank.findViewById(R.id.byKnowledge).performClick();
        ListView knowledge = bank.findViewById(R.id.listview2);
        Jobs.waitFor("the knowledge points", () -> BankJobs.row(knowledge, "时间") != null);
        BankJobs.row(knowledge, "时间").findViewById(R.id.head).performClick();
        // Expanding 时间 brings up 经过时间, whose head opens that point's question list.
        BankJobs.row(knowledge, "经过时间").findViewById(R.id.head).performClick();
        Activity list = Robolectric.buildActivity(BankQuestionListShell.class, Jobs.next(BankQuestionListShell.class)).setup().get();
        ListView questions = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        Jobs.waitFor("the point's questions", () -> BankJobs.row(questions, "小明8:30出发") != null);
        // This point lists 小明8:30出发 (6104) but not 1分=( )秒.
        assertNull(BankJobs.row(questions, "1分=( )秒"));
        BankJobs.row(questions, "小明8:30出发").findViewById(R.id.add).performClick();
        assertTrue(BankQuestionBaseShell.getSelectedIds().contains("6104"));
        BankJobs.tap(list.findViewById(R.id.float_layout));
        Activity chosen = Robolectric.buildActivity(BankQuestionSendListShell.class, Jobs.next(BankQuestionSendListShell.class)).setup().get();
        assertTrue(Jobs.text(chosen).contains("已选题目"));
    }
}
