/*
 * A Robolectric test that walks an English reading assignment end to end: filter books by grade
 * and publisher, open a book's unit, choose both words and two texts, title the homework and send
 * it to a class. Every step runs on the one EnglishEvaluatingActivity from
 * ReadingJobTest.speechChoice, so all lookups go through en and its decor view. The saved row is
 * then checked for voice type, chapter string, word content and student count.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.add.speech.EnglishEvaluatingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 布置作业 -> 测评作业 -> 英语朗读: a book, a unit's words and a text, sent to a class. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class EnglishReadingJobTest {

    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    @Test
    public void englishWordsAndATextAreAssigned() {
        EnglishEvaluatingActivity en = (EnglishEvaluatingActivity) ReadingJobTest.speechChoice(R.id.ll_en_text);
        // The grid sits inside a pull-to-refresh wrapper, so the inner GridView is taken for text
        // checks and clicks.
        GridView books = ((PullToRefreshGridView) en.findViewById(R.id.refresh_grid_view)).getRefreshableView();
        Jobs.waitFor("the books", () -> Jobs.text(books).contains("PEP English 3A"));
        // The filters read their start choice, then the grade and the publisher picked from their menus.
        android.view.View page = en.getWindow().getDecorView();
        Jobs.assertOnScreen(page, "全部出版社");
        Jobs.clickText(page, "全部年级");
        Jobs.assertOnScreen(page, "三年级");
        CreateJobs.clickItem(en.findViewById(R.id.grade_filter_view).findViewById(R.id.list_view), "三年级");
        Jobs.clickText(page, "全部出版社");
        Jobs.assertOnScreen(page, "人教PEP");
        CreateJobs.clickItem(en.findViewById(R.id.press_filter_view).findViewById(R.id.list_view), "人教PEP");
        Jobs.assertOnScreen(page, "三年级");
        Jobs.assertOnScreen(page, "人教PEP");
        // Changing the filters reloads the books, so the test waits for the book again before
        // clicking it.
        Jobs.waitFor("the grade's and publisher's books", () -> Jobs.text(books).contains("PEP English 3A"));
        CreateJobs.clickItem(books, "PEP English 3A");
        Jobs.waitFor("the unit", () -> Jobs.text(en).contains("Unit 1 Hello!"));
        en.findViewById(R.id.next_step).performClick();
        // next_step with no content chosen is refused with a toast.
        assertEquals("还没有选择评测内容哦", Jobs.toast());

        Jobs.clickText(en.getWindow().getDecorView(), "单词评测");
        Jobs.waitFor("the words", () -> Jobs.text(en).contains("ruler"));
        // Both of the unit's words, by 全选 and 确定 below the list.
        Jobs.clickText(en.getWindow().getDecorView(), "全选");
        // The confirm label carries the chosen count: 确定(2) after 全选 over the unit's two words.
        Jobs.clickText(en.getWindow().getDecorView(), "确定(2)");
        Jobs.waitFor("the two words chosen", () -> Jobs.text(en).contains("已选2个单词"));
        // After the words are confirmed, the content page returns and shows the unit's text count.
        Jobs.waitFor("the content again", () -> Jobs.text(en).contains("课文评测") && Jobs.text(en).contains("本章共2篇课文"));
        Jobs.clickText(en.getWindow().getDecorView(), "课文评测");
        Jobs.waitFor("the texts", () -> Jobs.text(en).contains("Let's learn"));
        // Texts are ticked through each row's select_layout, and sure confirms them, which gives
        // 已选2篇课文.
        CreateJobs.tapRow((ListView) en.findViewById(R.id.list_view), "Let's talk", R.id.select_layout);
        CreateJobs.tapRow((ListView) en.findViewById(R.id.list_view), "Let's learn", R.id.select_layout);
        en.findViewById(R.id.sure).performClick();
        Jobs.waitFor("the two texts chosen", () -> Jobs.text(en).contains("已选2篇课文"));
        en.findViewById(R.id.next_step).performClick();

        Jobs.waitFor("the classes", () -> Jobs.text(en).contains("三年级(1)班"));
        ((EditText) en.findViewById(R.id.homework_title)).setText("Unit 1 朗读");
        // Sending starts in 立即发送 mode, so no time is set before the class is ticked.
        Jobs.assertOnScreen(en.getWindow().getDecorView(), "立即发送");
        CreateJobs.clickRow((ListView) en.findViewById(R.id.list_view), "三年级(1)班");
        en.findViewById(R.id.tv_right).performClick();
        Jobs.waitFor("the send", () -> "作业发送成功".equals(Jobs.toast()));

        JsonObject row = CreateJobs.homework("Unit 1 朗读");
        assertEquals(1, row.get("voicetype").getAsInt());
        JsonObject content = row.getAsJsonObject("content");
        // The chapter string is compared whole, so picking any other book or unit above changes
        // it.
        assertEquals("en,9001,pep,pep3a,pep3a-1", content.get("chaptername").getAsString());
        JsonArray big = content.getAsJsonArray("quesdatas");
        assertTrue(big.toString().contains("\"word\""));
        // The homework goes to 三年级(1)班, whose 3 students are recorded.
        assertEquals(3, row.getAsJsonArray("students").size());
    }
}
