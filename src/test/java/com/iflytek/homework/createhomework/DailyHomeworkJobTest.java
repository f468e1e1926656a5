/*
 * Robolectric tests that drive a daily homework from the creation screen through the answer card
 * to the send screen. They check two kinds of result: the toasts that refuse bad input, and the
 * homework row that CreateJobs.homework returns by title afterwards. writeDailyHomework is the
 * shared path up to the send screen, and DraftAndTimedJobTest reuses it. Each screen comes from a
 * CreateJobs call on the screen before it, so every click that opens a screen must come before the
 * follow that picks it up. The @After hook closes everything after each test.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.createhomework.add.HomeworkSendSearchStudentShell;
import com.iflytek.homework.createhomework.add.HomeworkSendSelectStudentShell;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.iflytek.homework.RealTabHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class DailyHomeworkJobTest {

    @After
    public void leaveScreens() {
        // Runs after every test, including failed ones, so screens and dialogs opened by one test
        // are closed before the next begins.
        CreateJobs.closeAll();
    }

    /** 布置作业 -> 日常作业: the title, one question type, the answer card, then the send screen. */
    static HomeworkSendShell writeDailyHomework(String title) {
        // The title and the tips are typed before questions are added; the tips text is what
        // aDailyHomeworkIsSentNowToAClass later finds in content.tips.
        CreateHomeWorkShell create = CreateJobs.daily();
        ((EditText) create.findViewById(R.id.zybt)).setText(title);
        ((EditText) create.findViewById(R.id.et_sendmessage)).setText("认真书写");
        // withQuestions takes the creation screen and "3" and hands back the answer card. The
        // card's finish must be clicked before follow, which returns the screen that click opened.
        HomeWorkAnswerCardShell card = CreateJobs.withQuestions(create, "3");
        card.findViewById(R.id.finish).performClick();
        return CreateJobs.follow(card);
    }

    @Test
    public void anEmptyTitleAndMissingAnswersAreRefused() {
        // A fresh daily homework, used to walk the refusals in order: no questions, then an empty
        // title, then unanswered questions.
        CreateHomeWorkShell create = CreateJobs.daily();
        // The title field starts prefilled, ending in 数学日常作业, so the first refusal can only come
        // from having no questions.
        assertTrue(((EditText) create.findViewById(R.id.zybt)).getText().toString().endsWith("数学日常作业"));
        create.findViewById(R.id.finish).performClick();
        // A title but no question group, so finish is refused with 请设置题目!.
        assertEquals("请设置题目!", Jobs.toast());
        // A judge group of 2 is added through the count dialog, so the next refusal can only come
        // from the title emptied just after.
        create.findViewById(R.id.judgeques_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.addque_fisnum_et)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        ((EditText) create.findViewById(R.id.zybt)).setText("");
        create.findViewById(R.id.finish).performClick();
        // With questions present but the title cleared, the refusal becomes 请填写完整信息!.
        assertEquals("请填写完整信息!", Jobs.toast());

        ((EditText) create.findViewById(R.id.zybt)).setText("没有班级的作业");
        // Title and questions are both set now, so finish opens the card. The card's own finish is
        // refused with 请设置正确答案, since neither judge question was answered.
        create.findViewById(R.id.finish).performClick();
        HomeWorkAnswerCardShell card = CreateJobs.follow(create);
        card.findViewById(R.id.finish).performClick();
        assertEquals("请设置正确答案", Jobs.toast());
    }

    /** 选择题 on the card: their number and five options set from the pickers of 修改默认设置, each answered C and D, one score changed, then sent. */
    @Test
    public void choiceQuestionsAreCountedWithThePickerAnsweredAndSent() {
        CreateHomeWorkShell create = CreateJobs.daily();
        ((EditText) create.findViewById(R.id.zybt)).setText("选择题练习");
        // The count dialog gets 2 here, but the card settings below replace that count with 3.
        create.findViewById(R.id.choiceques_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.addque_fisnum_et)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        create.findViewById(R.id.finish).performClick();
        HomeWorkAnswerCardShell card = CreateJobs.follow(create);
        // The test waits for the 修改默认设置 text to appear before clicking it.
        Jobs.waitFor("the choice questions", () -> Jobs.text(card).contains("修改默认设置"));
        Jobs.clickText(card.getWindow().getDecorView(), "修改默认设置");
        // Every picker opens as a new dialog, so the latest dialog is read right after each click.
        // modify keeps the settings dialog while the pickers come and go.
        android.app.Dialog modify = ShadowDialog.getLatestDialog();
        // small_size holds the question count. Wheel index 3 reads back as "3", which is why three
        // option grids are expected, not the 2 typed earlier.
        modify.findViewById(R.id.small_size).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        picker.<com.iflytek.commonlibrary.views.wheelview.WheelView>findViewById(R.id.wheel_time).setSelection(3);
        Jobs.clickText(picker.getWindow().getDecorView(), "确定");
        assertEquals("3", ((TextView) modify.findViewById(R.id.small_size)).getText().toString());
        // Five options (A to E), from the option count's picker.
        modify.findViewById(R.id.option_size).performClick();
        android.app.Dialog options5 = ShadowDialog.getLatestDialog();
        // Same index-to-value match: index 5 reads back as "5" options, so each grid must hold
        // five letters.
        options5.<com.iflytek.commonlibrary.views.wheelview.WheelView>findViewById(R.id.wheel_time).setSelection(5);
        Jobs.clickText(options5.getWindow().getDecorView(), "确定");
        assertEquals("5", ((TextView) modify.findViewById(R.id.option_size)).getText().toString());
        Jobs.clickText(modify.getWindow().getDecorView(), "确定");
        // settle runs pending work, so the grids looked up next already reflect the new count and
        // option number.
        Jobs.settle();
        java.util.List<android.view.View> options = com.iflytek.homework.ClassesJobs.byId(card.getWindow().getDecorView(), R.id.choice_content);
        assertEquals(3, options.size());
        // Each of the three grids gets both C and D, which gives the multi-letter answer checked
        // in the sent JSON.
        for (android.view.View grid : options) {
            android.widget.GridView letters = (android.widget.GridView) grid;
            assertEquals(5, letters.getChildCount());
            Jobs.clickText(letters, "C");
            Jobs.clickText(letters, "D");
        }
        // The first question's score opens the score wheels: 5 points, and the big question's total above its rows follows.
        TextView score = (TextView) com.iflytek.homework.ClassesJobs.byId(card.getWindow().getDecorView(), R.id.score).get(0);
        // The score is clicked by its own text inside its parent view, because clickText finds
        // views by text.
        Jobs.clickText((android.view.View) score.getParent(), score.getText().toString());
        android.app.Dialog wheels = ShadowDialog.getLatestDialog();
        wheels.<com.iflytek.commonlibrary.views.wheelview.WheelView>findViewById(R.id.wheel_time).setSelection(5);
        Jobs.clickText(wheels.getWindow().getDecorView(), "确定");
        // The header is read after the score changes, so it must follow per-row scores. On failure
        // the whole card text becomes the message.
        assertTrue(Jobs.text(card), Jobs.text(card).contains("（共3题，满分9.0分）"));
        // toSend takes the card, its finish id and a class name and returns the send screen;
        // sendTo then sends to that class.
        HomeworkSendShell send = CreateJobs.toSend(card, R.id.finish, "三年级(2)班");
        CreateJobs.sendTo(send, "三年级(2)班");
        // The first quesdatas entry is the choice group. quecount 3 shows that the picker's count,
        // not the typed 2, reached the saved homework.
        JsonObject choices = CreateJobs.homework("选择题练习").getAsJsonObject("content").getAsJsonArray("quesdatas").get(0).getAsJsonObject();
        assertEquals(3, choices.get("quecount").getAsInt());
        for (com.google.gson.JsonElement q : choices.getAsJsonArray("ques")) {
            // Every question must read "C,D": both letters, joined by a comma.
            assertEquals(q.toString(), "C,D", q.getAsJsonObject().get("answer").getAsString());
        }
    }

    /** 判断题 on the card: 正确 and 错误 side by side in each row, one question set to 错误 and one to 正确, then sent. */
    @Test
    public void judgeQuestionsAreAnsweredWrongAndRightAndSent() {
        CreateHomeWorkShell create = CreateJobs.daily();
        ((EditText) create.findViewById(R.id.zybt)).setText("判断题练习");
        create.findViewById(R.id.judgeques_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.addque_fisnum_et)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        create.findViewById(R.id.finish).performClick();
        HomeWorkAnswerCardShell card = CreateJobs.follow(create);
        // settle comes before the lookup so both rows exist. There are two because the dialog got
        // 2 and no defaults were changed.
        Jobs.settle();
        java.util.List<android.view.View> rows = com.iflytek.homework.ClassesJobs.byId(card.getWindow().getDecorView(), R.id.choice_content);
        assertEquals(2, rows.size());
        // Row 0 gets 错误 and row 1 gets 正确. With opposite picks, swapped letters or swapped rows
        // both fail the checks below.
        Jobs.clickText(rows.get(0), "错误");
        Jobs.clickText(rows.get(1), "正确");
        HomeworkSendShell send = CreateJobs.toSend(card, R.id.finish, "三年级(2)班");
        CreateJobs.sendTo(send, "三年级(2)班");
        JsonObject judges = CreateJobs.homework("判断题练习").getAsJsonObject("content").getAsJsonArray("quesdatas").get(0).getAsJsonObject();
        com.google.gson.JsonArray ques = judges.getAsJsonArray("ques");
        // The card keeps 正确 as A and 错误 as B.
        assertEquals(ques.toString(), "B", ques.get(0).getAsJsonObject().get("answer").getAsString());
        assertEquals(ques.toString(), "A", ques.get(1).getAsJsonObject().get("answer").getAsString());
    }

    /** 自动批阅填空题: two blanks on the card, each answer written on the formula keyboard, then sent. */
    @Test
    public void autoFillBlanksAreAnsweredOnTheFormulaKeyboardAndSent() {
        CreateHomeWorkShell create = CreateJobs.daily();
        ((EditText) create.findViewById(R.id.zybt)).setText("自动批阅填空练习");
        // This question type is chosen by its label text, not by a button id.
        Jobs.clickText(create.getWindow().getDecorView(), "自动批阅填空题");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.addque_fisnum_et)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        create.findViewById(R.id.finish).performClick();
        HomeWorkAnswerCardShell card = CreateJobs.follow(create);
        android.view.View screen = card.getWindow().getDecorView();
        // Before any blank has an answer, the card shows the hint for setting one.
        Jobs.assertOnScreen(screen, "点击上方空格设置正确答案");
        // 添加 and the new blank's − change the blanks; no other +/− icon shows.
        assertTrue(com.iflytek.homework.ClassesJobs.byId(screen, R.id.add).isEmpty());
        assertTrue(com.iflytek.homework.ClassesJobs.byId(screen, R.id.sub).isEmpty());
        // 添加 turns two blanks into three content views. The new blank's − brings them back to two,
        // so the loop below works on exactly two blanks.
        Jobs.clickText(screen, "添加");
        assertEquals(3, com.iflytek.homework.ClassesJobs.byId(screen, R.id.content).size());
        Jobs.shown(com.iflytek.homework.ClassesJobs.byId(screen, R.id.sub_iv).get(0), "the new blank's −").performClick();
        assertEquals(2, com.iflytek.homework.ClassesJobs.byId(screen, R.id.content).size());
        // answers[k] goes into blank k, and each must match the tag of a key in the formula grid.
        String[] answers = {"x", "3"};
        for (int k = 0; k < answers.length; k++) {
            Jobs.shown(com.iflytek.homework.ClassesJobs.byId(screen, R.id.content).get(k), "blank " + k).performClick();
            // Tapping a blank opens a keyboard activity. follow returns it, and the test hands its
            // result back itself with returnResult once it finishes.
            android.app.Activity keys = CreateJobs.follow(card);
            android.view.View keyboard = keys.getWindow().getDecorView();
            // The system keyboard shows first; the switch offers the formula keys, then the system keyboard again.
            Jobs.assertOnScreen(keyboard, "公式键盘");
            Jobs.clickText(keyboard, "公式键盘");
            Jobs.assertOnScreen(keyboard, "普通键盘");
            android.widget.GridView grid = keys.findViewById(R.id.gv_keyboard);
            // Each key view is built with a null convert view only to read its tag. The key whose
            // tag equals the answer is then clicked on screen. For "x", only the "x" key is
            // clicked, and the answer box then loads javascript:writeFormula('x').
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (answers[k].equals(grid.getAdapter().getView(i, null, grid).getTag())) {
                    grid.performItemClick(Jobs.onScreen(grid, i), i, i);
                }
            }
            android.webkit.WebView box = keys.findViewById(R.id.keyboard_wv);
            assertEquals("javascript:writeFormula('" + answers[k] + "')", org.robolectric.Shadows.shadowOf(box).getLastLoadedUrl());
            // 完成 does not close the keyboard at once; it asks the page for its data through
            // saveAllData.
            Jobs.clickText(keyboard, "完成");
            assertEquals("javascript:saveAllData()", org.robolectric.Shadows.shadowOf(box).getLastLoadedUrl());
            // The answer box's page hands its text and its place back, as input.html does.
            ((com.iflytek.commonlibrary.keyboardviews.KeyBoardTextAdapter) org.robolectric.Shadows.shadowOf(box)
                    .getJavascriptInterface("androidInterface")).setCurText(answers[k], 1, 8, 8, 12, 22);
            // The keyboard is finishing only after the page's setCurText call and settle, so the
            // answer reached it through the JavaScript interface.
            Jobs.settle();
            assertTrue(keys.isFinishing());
            // The finished keyboard's result goes back to the card before the next blank is
            // tapped, so each answer lands in its own blank.
            CreateJobs.returnResult(card, keys);
        }
        HomeworkSendShell send = CreateJobs.toSend(card, R.id.finish, "三年级(2)班");
        CreateJobs.sendTo(send, "三年级(2)班");
        com.google.gson.JsonArray blanks = CreateJobs.homework("自动批阅填空练习").getAsJsonObject("content").getAsJsonArray("quesdatas")
                .get(0).getAsJsonObject().getAsJsonArray("ques");
        // Two saved questions, the first holding x and the second 3, show that each blank kept its
        // own answer, in order.
        assertEquals(blanks.toString(), 2, blanks.size());
        assertTrue(blanks.toString(), blanks.get(0).toString().contains("x") && blanks.get(1).toString().contains("3"));
    }

    @Test
    public void noClassChosenIsRefused() {
        HomeworkSendShell send = writeDailyHomework("没有班级的作业");
        // The class list must load first, so the refusal comes from no class being chosen, not
        // from an empty list.
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(1)班"));
        send.findViewById(R.id.rightText).performClick();
        assertEquals("请至少选择一个班级或学生", Jobs.toast());
        // homework returns null for this title, so the refused send stored nothing.
        assertEquals(null, CreateJobs.homework("没有班级的作业"));
    }

    @Test
    public void aDailyHomeworkIsSentNowToAClass() {
        HomeworkSendShell send = writeDailyHomework("口算练习一");
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(2)班"));
        CreateJobs.sendTo(send, "三年级(2)班");

        // The row is looked up by the title typed in writeDailyHomework.
        JsonObject row = CreateJobs.homework("口算练习一");
        assertNotNull(row);
        assertEquals("sent", row.get("status").getAsString());
        // Only 三年级(2)班 was ticked, so classes holds the single id 3002. students holds that
        // class's 2 members, although none were picked one by one.
        assertEquals("[\"3002\"]", row.get("classes").toString());
        assertEquals(2, row.getAsJsonArray("students").size());
        assertEquals("认真书写", row.getAsJsonObject("content").get("tips").getAsString());
        assertTrue(row.getAsJsonObject("content").get("knowledge").getAsString().contains("rj-math-3a"));
        // The screen that follows a send is the records tab. Its list fills later, hence the wait.
        TabFragmentShell records = CreateJobs.follow(send);
        Jobs.waitFor("the sent list", () -> Jobs.text(records).contains("口算练习一"));
        // The list names the class that received the homework.
        assertTrue(Jobs.text(records).contains("接收班级：三年级(2)班"));
    }

    /** 指定学生: one student ticked in her class, one found by the search; the deadline a day later. */
    @Test
    public void aDailyHomeworkIsSentToChosenStudentsWithItsDeadline() {
        HomeworkSendShell send = writeDailyHomework("两位同学的作业");
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(2)班"));
        send.findViewById(R.id.to_student).performClick();
        HomeworkSendSelectStudentShell pick = CreateJobs.follow(send);
        ExpandableListView classes = pick.findViewById(R.id.listview);
        // The adapter is null until the students load, so the wait polls for it.
        Jobs.waitFor("the students", () -> classes.getExpandableListAdapter() != null);
        ExpandableListAdapter students = classes.getExpandableListAdapter();
        // Every child row of every class group is built through the adapter. Only the row showing
        // 李小红 is ticked, through its main view.
        for (int g = 0; g < students.getGroupCount(); g++) {
            for (int c = 0; c < students.getChildrenCount(g); c++) {
                android.view.View row = students.getChildView(g, c, false, null, classes);
                if (Jobs.text(row).contains("李小红")) {
                    row.findViewById(R.id.main).performClick();
                }
            }
        }
        pick.findViewById(R.id.search).performClick();
        // The search screen is filled with 刘 and 刘洋 is picked. returnResult then brings that pick
        // back to the selection screen.
        HomeworkSendSearchStudentShell search = CreateJobs.follow(pick);
        ((EditText) search.findViewById(R.id.search_edit)).setText("刘");
        CreateJobs.clickItem(search.findViewById(R.id.listview), "刘洋");
        CreateJobs.returnResult(pick, search);
        // The counter reads 完成(2): one ticked student plus one found by search.
        assertEquals("完成(2)", ((TextView) pick.findViewById(R.id.rightText)).getText().toString());
        pick.findViewById(R.id.rightText).performClick();
        CreateJobs.returnResult(send, pick);
        // Once the selection returns to the send screen, it shows 2人.
        assertEquals("2人", ((TextView) send.findViewById(R.id.to_student_count)).getText().toString());

        // dayOn uses the layout3 and text3 views and returns a date string. That string must match
        // workdate exactly.
        String deadline = CreateJobs.dayOn(send, R.id.layout3, R.id.text3);
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "作业发送成功".equals(Jobs.toast()));

        JsonObject row = CreateJobs.homework("两位同学的作业");
        // Sending to chosen students leaves classes empty and lists their two ids in students.
        assertEquals("[]", row.get("classes").toString());
        assertEquals("[\"50002\",\"50005\"]", row.get("students").toString());
        assertEquals(deadline, row.get("workdate").getAsString());
        TabFragmentShell records = CreateJobs.follow(send);
        Jobs.waitFor("the sent list", () -> Jobs.text(records).contains("两位同学的作业"));
        // Where a class name would appear, the list shows 指定学生.
        assertTrue(Jobs.text(records).contains("接收班级：指定学生"));
    }
}
