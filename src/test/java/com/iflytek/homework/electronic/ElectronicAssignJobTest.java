/*
 * Robolectric end-to-end tests of a teacher assigning school workbook questions. `chosen` opens
 * the shelf from the assign menu, opens a book's chapter tree, ticks questions by id and follows
 * the float button into the chosen-questions list; `chosenTwo` and `pickTwo` carry that path on to
 * the send screen. Each test then edits answers, group settings or the title, sends or saves a
 * draft through CreateJobs, and checks the stored homework JSON that `CreateJobs.homework` returns
 * by title. `ElectronicData.INSTANCE` keeps the ticked questions across screens, so `chosen`
 * clears it first, and `leaveScreens` closes the open screens after each test.
 */
package com.iflytek.homework.electronic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.electronic.ElectronicShelfShell;
import com.iflytek.commonlibrary.electronic.ElectronicTreeModel;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.electronic.create.ElectronicQuestionSendListShell;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.CreateJobs;
import com.iflytek.homework.electronic.card.ElectronicCardMainShell;
import com.iflytek.homework.electronic.card.ElectronicCardPageShell;
import android.widget.TextView;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 校本教辅 -> a book -> a chapter: the teacher ticks questions and sends them, or keeps them as a draft; 作业记录 opens either. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ElectronicAssignJobTest {

    // Dispatches a down and then an up event at (5, 5), 50 ms apart, straight to the view instead
    // of calling performClick, so a view that listens for touches sees a real press. Both events
    // carry the same down time, so they read as one gesture.
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    // Returns the first row whose ElectronicTreeModel title equals the given one, inflated fresh
    // through getView(k, null, tree). Returns null while the adapter is unset or no title matches,
    // which lets `waitFor` poll it. Every item is cast to ElectronicTreeModel.
    private static View treeRow(ListView tree, String title) {
        ListAdapter rows = tree.getAdapter();
        for (int k = 0; rows != null && k < rows.getCount(); k++) {
            if (title.equals(((ElectronicTreeModel) rows.getItem(k)).getTitle())) {
                return rows.getView(k, null, tree);
            }
        }
        return null;
    }

    // Matches the id only on ElectronicQuestionModel items whose type is not "10"; other items are
    // skipped. Returns the matching row as laid out on screen, or null until one appears, so
    // callers can wait on it.
    private static View questionRow(ListView list, String id) {
        ListAdapter rows = list.getAdapter();
        for (int k = 0; rows != null && k < rows.getCount(); k++) {
            Object item = rows.getItem(k);
            if (item instanceof ElectronicQuestionModel && id.equals(((ElectronicQuestionModel) item).getId())
                    && !((ElectronicQuestionModel) item).getType().equals("10")) {
                return Jobs.onScreen(list, k);
            }
        }
        return null;
    }

    @After
    public void leaveScreens() {
        // Runs after every test, so screens left open by one test do not carry into the next.
        CreateJobs.closeAll();
    }

    /** The chosen questions es1 and es3, then the send screen. */
    public static HomeworkSendShell pickTwo() {
        return CreateJobs.toSend(chosenTwo(), R.id.menu, "三年级(1)班");
    }

    /** 布置作业 -> 同步练习 -> 校本教辅 -> the book -> 1.1 秒的认识: the questions es1 and es3 ticked, then 已选题目. */
    static ElectronicQuestionSendListShell chosenTwo() {
        // `es1` is the choice question and `es3` the true/false one, so the list has two groups of
        // one question each, as the card test reads back.
        ElectronicQuestionSendListShell chosen = chosen("es1", "es3");
        // The chosen 选择题 is the only one of its part: 下移 keeps it there.
        ExpandableListView parts = chosen.findViewById(R.id.listview);
        // The packed position of group 0, child 0 becomes a flat list position that also counts
        // the group header ahead of it, so the click lands on the first question row and not on
        // the header.
        Jobs.clickText(Jobs.onScreen(parts, parts.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))), "下移");
        assertEquals("已经是最后一题了", Jobs.toast());
        return chosen;
    }

    /** 布置作业 -> 同步练习 -> 校本教辅 -> the book -> 1.1 秒的认识: the questions (es1 the first) ticked, then 已选题目. */
    public static ElectronicQuestionSendListShell chosen(String... ids) {
        // Empties the shared selection store, so the count checked below holds only this run's
        // ticks.
        ElectronicData.INSTANCE.clear();
        Activity menu = CreateJobs.assignMenu();
        // Clears and synchronously commits the private preferences file named after the current
        // user's id, so values saved there by an earlier test are gone before the shelf opens.
        menu.getSharedPreferences(GlobalVariables.getCurrentUserInfo().getUserId(), 0).edit().clear().commit();
        menu.findViewById(R.id.ll_synchronous_practice).performClick();
        // The latest dialog is the one 同步练习 just opened; its ll_jiaofu entry starts the shelf,
        // which `follow` then builds.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_jiaofu).performClick();
        ElectronicShelfShell shelf = CreateJobs.follow(menu);
        Jobs.waitFor("the shelf", () -> ElectronicShelfJobTest.titles(shelf).contains("数学三年级上册同步练习"));
        // The book as the shelf shows it, beside the add tile: its cover is tapped.
        GridView grid = shelf.findViewById(R.id.grid);
        // The first wait reads the adapter; this one needs the grid's child views, which the loop
        // below clicks.
        Jobs.waitFor("the book on the shelf", () -> Jobs.text(grid).contains("数学三年级上册同步练习"));
        // Only children currently laid out are searched, and every one whose text names the book
        // has its image clicked.
        for (int k = 0; k < grid.getChildCount(); k++) {
            if (Jobs.text(grid.getChildAt(k)).contains("数学三年级上册同步练习")) {
                grid.getChildAt(k).findViewById(R.id.image).performClick();
            }
        }

        Activity tree = CreateJobs.follow(shelf);
        ListView chapters = tree.findViewById(R.id.listview);
        Jobs.waitFor("the chapters", () -> treeRow(chapters, "第一单元 时、分、秒") != null);
        // The section row is looked up again only after the unit's head is clicked, with no wait
        // between, so expanding the unit must update the adapter at once.
        treeRow(chapters, "第一单元 时、分、秒").findViewById(R.id.head).performClick();
        treeRow(chapters, "1.1 秒的认识").findViewById(R.id.head).performClick();

        Activity questions = CreateJobs.follow(tree);
        // The list sits inside PullToRefreshListView; getRefreshableView gives the inner ListView
        // whose adapter holds the question rows.
        ListView list = ((PullToRefreshListView) questions.findViewById(R.id.listview)).getRefreshableView();
        Jobs.waitFor("the chapter's questions", () -> questionRow(list, "es3") != null);
        assertTrue(Jobs.text(questionRow(list, "es1")).contains("正确率82.0%"));
        // 详情 opens the question's answer and analysis below it.
        View es1 = questionRow(list, "es1");
        Jobs.clickText(es1, "详情");
        // The row's whole text is the failure message; the expected text is the expanded answer
        // block joined by line breaks.
        assertTrue(Jobs.text(es1), Jobs.text(es1).contains("收起\n答案\nB\n解析\n略"));

        // With nothing ticked yet, the float button must refuse with a toast; this covers the
        // empty case before any question is added.
        tap(questions.findViewById(R.id.float_layout));
        Jobs.waitFor("the check", () -> "您还没有选择题目".equals(Jobs.toast()));

        // Ticks the questions in the order given; the count check then expects exactly one
        // selection for each id passed.
        for (String id : ids) {
            questionRow(list, id).findViewById(R.id.add).performClick();
        }
        assertEquals(ids.length, ElectronicData.INSTANCE.getSelectedCount(true));
        tap(questions.findViewById(R.id.float_layout));
        ElectronicQuestionSendListShell chosen = CreateJobs.follow(questions);
        // The send label carries the count, for example 发送作业(2) when two ids were ticked.
        assertTrue(Jobs.text(chosen).contains("发送作业(" + ids.length + ")"));
        return chosen;
    }

    /** 编辑答案 on the chosen list: the choice set to D and the 判断 to 错 are what is sent. */
    @Test
    public void theChosenAnswersAreEditedBeforeSending() {
        ElectronicQuestionSendListShell chosen = chosenTwo();
        // 编辑答案 is found by its text anywhere in the window's decor view.
        Jobs.clickText(chosen.getWindow().getDecorView(), "编辑答案");
        com.iflytek.commonlibrary.electronic.ElectronicAnswerEditActivity edit = CreateJobs.follow(chosen);
        View screen = edit.getWindow().getDecorView();
        // 对 is a label of the true/false question; its presence shows that the edit screen has
        // drawn its questions.
        Jobs.waitFor("the questions", () -> Jobs.withText(screen, "对") != null);
        // The choice was B: B off, D on.
        Jobs.clickText(screen, "B");
        Jobs.clickText(screen, "D");
        // 错 on the true/false question `es3` is stored as answer "B", as the check on the sent
        // JSON expects.
        Jobs.clickText(screen, "错");
        Jobs.clickText(screen, "确定");
        // The send step must wait until the edit screen is finishing, which shows that 确定 accepted
        // and kept the answers.
        Jobs.waitFor("the answers kept", edit::isFinishing);
        HomeworkSendShell send = CreateJobs.toSend(chosen, R.id.menu, "三年级(1)班");
        ((EditText) send.findViewById(R.id.et_work_title)).setText("改过答案的教辅练习");
        CreateJobs.sendTo(send, "三年级(2)班");
        // `quesdatas` is turned into one string so that a single substring can check each
        // questionid and its answer as adjacent fields.
        String sent = CreateJobs.homework("改过答案的教辅练习").getAsJsonObject("content").getAsJsonArray("quesdatas").toString();
        assertTrue(sent, sent.contains("\"questionid\":\"es1\",\"answer\":\"D\"") && sent.contains("\"questionid\":\"es3\",\"answer\":\"B\""));
    }

    /** 编辑答案 with the second choice emptied: 确定 is refused, and 取消 leaves the first choice as it was. */
    @Test
    public void anEditLeftUnansweredIsNotKept() {
        ElectronicQuestionSendListShell chosen = chosen("es1", "es2");
        Jobs.clickText(chosen.getWindow().getDecorView(), "编辑答案");
        com.iflytek.commonlibrary.electronic.ElectronicAnswerEditActivity edit = CreateJobs.follow(chosen);
        android.view.ViewGroup questions = edit.findViewById(R.id.ll_view_model_container);
        Jobs.waitFor("the questions", () -> Jobs.withText(questions, "D") != null);
        // Only children that hold a gv_choice grid are choice questions, collected in screen
        // order, so index 0 is `es1` and index 1 is `es2`.
        java.util.List<View> choices = new java.util.ArrayList<>();
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (questions.getChildAt(i).findViewById(R.id.gv_choice) != null) {
                choices.add(questions.getChildAt(i));
            }
        }
        Jobs.clickText(choices.get(0), "B");
        Jobs.clickText(choices.get(0), "D");
        // `es2`'s answer was C, so clicking C again clears it and leaves that question unanswered,
        // which triggers the refusal below.
        Jobs.clickText(choices.get(1), "C");
        Jobs.clickText(edit.getWindow().getDecorView(), "确定");
        Jobs.waitFor("the refusal", () -> "第2题没有选择答案".equals(Jobs.toast()));
        // 取消 drops both edits, so `es1` is sent with B and not with the D picked above, and `es2`
        // keeps C.
        Jobs.clickText(edit.getWindow().getDecorView(), "取消");
        assertTrue(edit.isFinishing());
        HomeworkSendShell send = CreateJobs.toSend(chosen, R.id.menu, "三年级(1)班");
        ((EditText) send.findViewById(R.id.et_work_title)).setText("取消编辑的教辅练习");
        CreateJobs.sendTo(send, "三年级(2)班");
        String sent = CreateJobs.homework("取消编辑的教辅练习").getAsJsonObject("content").getAsJsonArray("quesdatas").toString();
        assertTrue(sent, sent.contains("\"questionid\":\"es1\",\"answer\":\"B\"") && sent.contains("\"questionid\":\"es2\",\"answer\":\"C\""));
    }

    /** The 填空题 group's settings: 整题批改 and 整题拍照作答 chosen, sent so; the 选择题 group stays by small question. */
    @Test
    public void aFillInGroupIsSetToBeMarkedWhole() {
        // `es1` forms group 0 (选择题) and `es4` and `es5` form group 1 (填空题), so `markWhole(chosen,
        // 1)` targets the fill-in group.
        ElectronicQuestionSendListShell chosen = chosen("es1", "es4", "es5");
        markWhole(chosen, 1);
        HomeworkSendShell send = CreateJobs.toSend(chosen, R.id.menu, "三年级(1)班");
        ((EditText) send.findViewById(R.id.et_work_title)).setText("整题批改的教辅练习");
        CreateJobs.sendTo(send, "三年级(1)班");
        com.google.gson.JsonArray groups = CreateJobs.homework("整题批改的教辅练习").getAsJsonObject("content").getAsJsonArray("quesdatas");
        // iscorrect and isphoto come back as the strings "0" and "1". Group 0, left alone, stays
        // "0", and group 1 becomes "1" for both. bigscore is a double, so it is compared within
        // 0.01.
        assertEquals(groups.toString(), "0", groups.get(0).getAsJsonObject().get("iscorrect").getAsString());
        assertEquals(groups.toString(), "1", groups.get(1).getAsJsonObject().get("iscorrect").getAsString());
        assertEquals(groups.toString(), "1", groups.get(1).getAsJsonObject().get("isphoto").getAsString());
        assertEquals(groups.toString(), 4.0, groups.get(1).getAsJsonObject().get("bigscore").getAsDouble(), 0.01);
    }

    /** A group's settings on the chosen list: 整题拍照作答 and 整题批改 chosen. */
    public static void markWhole(ElectronicQuestionSendListShell chosen, int group) {
        // Turns the group index into a flat position that counts every header and row above it,
        // then clicks that header's settings button. Jobs.shown is given a label that names what
        // is looked for.
        ExpandableListView parts = chosen.findViewById(R.id.listview);
        Jobs.shown(Jobs.onScreen(parts, parts.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))).findViewById(R.id.set),
                "the group's settings").performClick();
        View settings = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Both options are clicked once each in the latest dialog, and 确定 then applies them.
        for (String choice : new String[] {"整题拍照作答", "整题批改"}) {
            Jobs.shown(Jobs.withText(settings, choice), choice).performClick();
        }
        Jobs.clickText(settings, "确定");
    }

    @Test
    public void teacherSendsQuestionsOfAChapterAndOpensTheSentCard() {
        HomeworkSendShell send = pickTwo();
        ((EditText) send.findViewById(R.id.et_work_title)).setText("秒的认识教辅练习");
        CreateJobs.sendTo(send, "三年级(2)班");
        JsonObject row = CreateJobs.homework("秒的认识教辅练习");
        // `quesdatas` holds one entry per group, here the 选择题 and 判断题 groups. The sent row lists
        // two students for 三年级(2)班.
        assertEquals("sent", row.get("status").getAsString());
        assertEquals(4, row.get("worktype").getAsInt());
        assertEquals(2, row.getAsJsonArray("students").size());
        assertEquals(2, row.getAsJsonObject("content").getAsJsonArray("quesdatas").size());

        // Opens the row with this title from the sent list and returns the card screen.
        ElectronicCardMainShell card = CreateJobs.openRecord(send, R.id.sentedListView, "秒的认识教辅练习");
        Jobs.waitFor("the card", () -> Jobs.text(card).contains("王芳"));
        String shown = Jobs.text(card);
        // Each group's title, numbered as on the card's pages, heads its questions.
        assertTrue(shown, shown.contains("秒的认识教辅练习") && shown.replace("\n", "|").contains("一、选择题（共1题，总分2.0分）|1|二、判断题（共1题，总分1.0分）|2"));
        Jobs.assertOnScreen(card.getWindow().getDecorView(), "二、判断题（共1题，总分1.0分）");
        card.findViewById(R.id.button).performClick();
        ElectronicCardPageShell page = CreateJobs.follow(card);
        // The page opens on the first group, whose single question gives the count /1 even though
        // the homework holds two questions.
        assertEquals("/1", ((TextView) page.findViewById(R.id.head_total_count)).getText().toString());
        assertEquals("一、选择题（共1题，总分2.0分）", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
    }

    @Test
    public void anElectronicDraftIsOpenedFromTheRecordsAndSent() {
        HomeworkSendShell send = pickTwo();
        ((EditText) send.findViewById(R.id.et_work_title)).setText("教辅草稿");
        // Saving a draft returns the stored row, which starts with status "draft".
        JsonObject row = CreateJobs.saveDraft(send, "教辅草稿");
        assertEquals("draft", row.get("status").getAsString());

        ElectronicCardMainShell card = CreateJobs.openRecord(send, R.id.draftListView, "教辅草稿");
        Jobs.waitFor("the card", () -> Jobs.text(card).contains("选择题"));
        // A draft card sends through its title bar's rightText button instead of R.id.menu.
        HomeworkSendShell again = CreateJobs.toSend(card, R.id.rightText, "三年级(1)班");
        CreateJobs.sendTo(again, "三年级(1)班");
        // The same row object saved as the draft is checked after sending, so the send updates
        // that stored row in place. It now lists three students for 三年级(1)班.
        assertEquals("sent", row.get("status").getAsString());
        assertEquals(3, row.getAsJsonArray("students").size());
    }

    @Test
    public void aTimedElectronicHomeworkIsOpenedFromTheRecordsAndTimedAgain() {
        // Hands the send screen, the title, the class, the card screen's class and its send button
        // id to CreateJobs.timedAgain.
        CreateJobs.timedAgain(pickTwo(), "明天的教辅练习", "三年级(2)班", ElectronicCardMainShell.class, R.id.rightText, "3002");
    }
}
