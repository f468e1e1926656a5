/*
 * Walks a teacher from the question bank into 精品试卷, opens one paper and sends two of its questions
 * to a class. Robolectric only records the intents that screens start, so each next screen is
 * built from the intent Jobs.next returns for its class. The picked ids live in
 * BankQuestionBaseShell's static selection, which openBank clears first. The stored homework is
 * then read back to check that its questions are grouped by type rather than by the order they
 * were picked.
 */
package com.iflytek.homework.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankMainShell;
import com.iflytek.homework.bank.create.BankPaperListShell;
import com.iflytek.homework.bank.create.BankPaperQuestionListShell;
import com.iflytek.homework.bank.create.BankQuestionBaseShell;
import com.iflytek.homework.bank.create.BankQuestionSendListShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 题库 -> 精品试卷: the teacher opens a paper of the subject and picks from its questions. */
@RunWith(RobolectricTestRunner.class)
public class BankPaperJobTest {

    @Test
    public void teacherPicksQuestionsFromAPaper() {
        BankMainShell bank = BankJobs.openBank(Jobs.ACCOUNT, Jobs.PASSWORD);
        // The chapter list fills after the bank loads; its 第一单元 row shows the bank is ready before
        // 精品试卷 (lib2) is tapped.
        Jobs.waitFor("the bank", () -> BankJobs.row(bank.findViewById(R.id.listview1), "第一单元") != null);
        bank.findViewById(R.id.lib2).performClick();
        Activity papers = Robolectric.buildActivity(BankPaperListShell.class, Jobs.next(BankPaperListShell.class)).setup().get();
        ListView paperList = ((PullToRefreshListView) papers.findViewById(R.id.listview)).getRefreshableView();
        Jobs.waitFor("the papers", () -> BankJobs.row(paperList, "三年级数学上册期中卷") != null);
        assertTrue(BankJobs.row(paperList, "三年级数学上册第一单元测试") != null);
        // The two 三年级数学上册 papers must be listed, while a paper named 实验小学三年级数学周测 must not be.
        assertNull(BankJobs.row(paperList, "实验小学三年级数学周测"));

        // BankJobs.row hands back a row freshly built by the adapter, so this click runs the
        // listener the adapter set on that row.
        BankJobs.row(paperList, "三年级数学上册期中卷").performClick();
        Activity paper = Robolectric.buildActivity(BankPaperQuestionListShell.class,
                Jobs.next(BankPaperQuestionListShell.class)).setup().get();
        ListView questions = ((PullToRefreshListView) paper.findViewById(R.id.listview)).getRefreshableView();
        Jobs.waitFor("the paper's questions", () -> BankJobs.row(questions, "小明8:30出发") != null);
        assertTrue(BankJobs.row(questions, "3时=180分") != null);
        assertTrue(BankJobs.row(questions, "1分=( )秒") != null);

        paper.findViewById(R.id.menu).performClick();
        // This runs before any add, so the selection is still empty; after the adds below, the
        // same menu opens the send list.
        Jobs.waitFor("the check", () -> "您还没有选择题目".equals(Jobs.toast()));

        BankJobs.row(questions, "小明8:30出发").findViewById(R.id.add).performClick();
        BankJobs.row(questions, "3时=180分").findViewById(R.id.add).performClick();
        paper.findViewById(R.id.menu).performClick();
        Activity send = Robolectric.buildActivity(BankQuestionSendListShell.class,
                Jobs.next(BankQuestionSendListShell.class)).setup().get();
        assertTrue(Jobs.text(send).contains("已选题目"));
        // The sent JSON below shows that 小明8:30出发 is 6104 and 3时=180分 is 6103.
        assertTrue(BankQuestionBaseShell.getSelectedIds().contains("6104"));
        assertTrue(BankQuestionBaseShell.getSelectedIds().contains("6103"));
        // The questions are listed and sent under their types: the true-or-false one and the written one.
        ListView chosen = send.findViewById(R.id.listview);
        StringBuilder rows = new StringBuilder();
        int first = -1;
        for (int k = 0; k < chosen.getAdapter().getCount(); k++) {
            String shown = Jobs.text(chosen.getAdapter().getView(k, null, chosen));
            rows.append(shown);
            // first keeps the index of the first row that shows 1.判断题, because once it is 0 or
            // more the condition is false. It stays -1 if no row matches.
            first = first < 0 && shown.contains("1.判断题") ? k : first;
        }
        // (?s) lets .* run across the newlines of the joined texts; the pattern fixes the order as
        // header one, question 1, header two, question 2.
        assertTrue(rows.toString(), rows.toString().matches("(?s).*一、判断题（共1题.*1\\.判断题.*二、主观题（共1题.*2\\.解答题.*"));
        // The first question of its type stays first: its row's 上移.
        Jobs.clickText(Jobs.onScreen(chosen, first), "上移");
        assertEquals("已经是第一题了", Jobs.toast());
        send.findViewById(R.id.menu).performClick();
        com.iflytek.homework.bank.create.BankQuestionSendShell sending = com.iflytek.homework.createhomework.CreateJobs.follow(send);
        Jobs.waitFor("the classes", () -> Jobs.text(sending).contains("三年级(1)班"));
        ((android.widget.EditText) sending.findViewById(R.id.edit1)).setText("期中卷两题");
        com.iflytek.homework.createhomework.CreateJobs.tapRow(sending.findViewById(R.id.listview), "三年级(1)班", R.id.main);
        sending.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "发布作业成功".equals(Jobs.toastText()));
        com.google.gson.JsonArray sent = com.iflytek.homework.createhomework.CreateJobs.homework("期中卷两题")
                .getAsJsonObject("content").getAsJsonArray("questions");
        // Picked as 6104 then 6103, the questions are sent with the 判断题 6103 first under typeId 2,
        // then the 主观题 6104 under typeId 6.
        assertEquals("一、判断题 2 6103", kind(sent.get(0).getAsJsonObject()));
        assertEquals("二、主观题 6 6104", kind(sent.get(1).getAsJsonObject()));
    }

    /**
     * Joins a big question's title, its typeId and its first SubQuestions questionId with spaces,
     * e.g. 一、判断题 2 6103.
     */
    private static String kind(com.google.gson.JsonObject big) {
        return big.get("title").getAsString() + " " + big.get("typeId").getAsInt() + " "
                + big.getAsJsonArray("SubQuestions").get(0).getAsJsonObject().get("questionId").getAsString();
    }
}
