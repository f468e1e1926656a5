package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.homework.ClassesJobs;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.bank.BankSendJobTest;
import com.iflytek.homework.bank.create.BankQuestionSendShell;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;
import com.iflytek.homework.createhomework.CreateJobs;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Req;

/** Homework sent from 布置作业 (the question bank, the daily card), handed in by a student, is checked by student in 检查作业 as it was sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckBankWorkJobTest {

    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    /** 张小明 hands in his answers to a sent homework's questions, with a picture of each question, as the student app would. */
    static JsonObject handIn(JsonObject row) {
        return handIn(row, "50001");
    }

    /** A student of 三年级(1)班 hands in A to each small question of a sent homework, with a picture of each question. */
    public static JsonObject handIn(JsonObject row, String studentid) {
        String workid = row.get("id").getAsString();
        JsonObject content = row.getAsJsonObject("content");
        boolean bank = content.has("questions");
        JsonArray answers = new JsonArray();
        JsonArray pics = new JsonArray();
        int n = 0;
        for (JsonElement b : content.getAsJsonArray(bank ? "questions" : "quesdatas")) {
            JsonArray subs = new JsonArray();
            for (JsonElement q : b.getAsJsonObject().getAsJsonArray(bank ? "SubQuestions" : "ques")) {
                subs.add(Req.obj("optionid", q.getAsJsonObject().get(bank ? "questionId" : "id").getAsString(), "answer", "A", "isright", -1, "score", null));
            }
            String mainid = bank ? workid + "-" + ++n : b.getAsJsonObject().get("id").getAsString();
            answers.add(Req.obj("mainid", mainid, "isright", -1, "score", null, "subs", subs));
            // A picture of the question, or of each small question where it is photographed by small question.
            JsonArray whole = new JsonArray();
            whole.add(Req.obj("optionid", ""));
            boolean bySmall = "0".equals(Req.str(b.getAsJsonObject(), "isphoto")) || "false".equals(Req.str(b.getAsJsonObject(), "isPhoto"));
            for (JsonElement q : bySmall ? subs : whole) {
                String optionid = q.getAsJsonObject().get("optionid").getAsString();
                pics.add(Req.obj("id", "p" + mainid + optionid, "mainid", mainid, "optionid", optionid, "path", "check/pics/" + mainid + optionid + ".png"));
            }
        }
        JsonObject handed = Req.obj("shwid", Req.nextId(), "workid", workid, "studentid", studentid, "classid", "3001", "issubmit", 1,
                "submittime", System.currentTimeMillis(), "status", 0, "revise", 0, "isshare", 0, "iscollection", 0,
                "pics", pics, "answers", answers);
        synchronized (Backend.class) {
            Backend.data.getAsJsonObject("check").getAsJsonArray("submissions").add(handed);
        }
        return handed;
    }

    /** 张小明's preview, opened from the homework's student list loaded after his hand-in was checked. */
    private static AnswerPreviewNewShell preview(String title) {
        HomeworkStudentListShell marked = CheckJobs.openStudents(Req.obj("title", title));
        CheckJobs.tapStudent(marked, "张小明");
        return Robolectric.buildActivity(AnswerPreviewNewShell.class,
                org.robolectric.Shadows.shadowOf(marked).getNextStartedActivityForResult().intent).setup().get();
    }

    /** 同步练习's questions sent, handed in and marked: a question opens from 张小明's 作业预览 with his answers and marks. */
    @Test
    public void anElectronicHomeworksQuestionOpensFromThePreview() {
        String title = "秒的认识预览" + Req.nextId();
        HomeworkSendShell send = com.iflytek.homework.electronic.ElectronicAssignJobTest.pickTwo();
        ((EditText) send.findViewById(R.id.et_work_title)).setText(title);
        CreateJobs.sendTo(send, "三年级(1)班");
        CreateJobs.closeAll();
        JsonObject handed = handIn(CreateJobs.homework(title));
        // Marked: his choice A is wrong (B), his judgement A right.
        handed.addProperty("status", 2);
        for (int k = 0; k < 2; k++) {
            JsonObject small = handed.getAsJsonArray("answers").get(k).getAsJsonObject().getAsJsonArray("subs").get(0).getAsJsonObject();
            small.addProperty("isright", k);
            small.addProperty("score", k);
        }
        AnswerPreviewNewShell preview = preview(title);
        android.support.v7.widget.RecyclerView rows = preview.findViewById(R.id.recycler_view);
        Jobs.waitFor("the questions", () -> Jobs.text(preview).contains("选择题（总分2.0分，答对0题，得分0.0分）"));
        ((android.support.v7.widget.LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(5, 0);
        Jobs.waitFor("the judgement", () -> Jobs.text(preview).contains("判断题（总分1.0分，答对1题，得分1.0分）"));
        // His judgement (正确, marked right) opens the question with its full score, his answer and his score.
        Jobs.clickText(preview.getWindow().getDecorView(), "正确");
        android.app.Activity page = com.iflytek.homework.module.analysis.AnalysisJobsTest.questionPage();
        String shown = Jobs.text(page).replace("\n", "|");
        assertTrue(shown, shown.contains("判断题（总分：1.0分）|/1|2.判断题（1.0分）|1.0|TA的答案|正确|正确"));
        Jobs.assertOnScreen(page.getWindow().getDecorView(), "2.判断题（1.0分）");
    }

    @Test
    public void aBankHomeworkIsHandedInAndCheckedByStudent() {
        String title = "秒的认识检查" + Req.nextId();
        BankQuestionSendShell send = BankSendJobTest.pickTwo();
        ((EditText) send.findViewById(R.id.edit1)).setText(title);
        CreateJobs.tapRow(send.findViewById(R.id.listview), "三年级(1)班", R.id.main);
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "发布作业成功".equals(Jobs.toastText()));
        CreateJobs.closeAll();

        JsonObject handed = handIn(CreateJobs.homework(title));
        JsonObject work = Req.obj("title", title);
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        HomeWorkCheckBaseShell check = CheckJobs.check(students, "张小明");
        String shown = Jobs.text(check);
        assertTrue(shown, shown.contains("张小明(已批改0/1)") && shown.contains("一、选择题"));
        // Sent 按小题拍照 and 按小题批改: each choice question has its own mark.
        CheckJobs.markPictures(check, R.id.sqZhengque_rb, 2);
        check.findViewById(R.id.finish).performClick();
        Jobs.waitFor("the upload", () -> handed.get("status").getAsInt() == 2);
        JsonObject choice = handed.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals(1, choice.get("isright").getAsInt());
        assertEquals(2, choice.getAsJsonArray("subs").size());
        assertEquals(4.0, choice.getAsJsonArray("subs").get(0).getAsJsonObject().get("score").getAsDouble()
                + choice.getAsJsonArray("subs").get(1).getAsJsonObject().get("score").getAsDouble(), 0.01);
        // Choice questions are objective in the preview's scores.
        AnswerPreviewNewShell preview = preview(title);
        Jobs.waitFor("the scores", () -> Jobs.text(preview).contains("客观题"));
        String scores = Jobs.text(preview).replace("\n", "|");
        assertTrue(scores, scores.contains("4/4|总分|4/分|客观题|0/分|主观题"));
        service.destroy();
    }

    /** 日常作业: a 填空题 group set to 按大题拍照 and 按大题给分, a 简答题 group left 按小题拍照 and 按小题给分, sent, handed in and checked by student. */
    @Test
    public void aDailyHomeworkIsCheckedAsItsGroupsWereSet() {
        String title = "给分方式练习" + Req.nextId();
        CreateHomeWorkShell create = CreateJobs.daily();
        ((EditText) create.findViewById(R.id.zybt)).setText(title);
        // Questions 1 to 2, then 3 to 4.
        for (int button : new int[] {R.id.fillques_btn, R.id.subjectques_btn}) {
            create.findViewById(button).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.addque_fisnum_et)).setText(button == R.id.fillques_btn ? "2" : "4");
            ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        }
        create.findViewById(R.id.finish).performClick();
        HomeWorkAnswerCardShell card = CreateJobs.follow(create);
        Jobs.settle();
        Jobs.clickText(ClassesJobs.byId(card.getWindow().getDecorView(), R.id.modify_default).get(0), "修改默认设置");
        View modify = CheckJobs.dialog();
        for (String choice : new String[] {"按大题拍照", "按大题给分"}) {
            Jobs.shown(Jobs.withText(modify, choice), choice).performClick();
        }
        Jobs.clickText(modify, "确定");
        HomeworkSendShell send = CreateJobs.toSend(card, R.id.finish, "三年级(1)班");
        CreateJobs.sendTo(send, "三年级(1)班");
        JsonObject handed = handIn(CreateJobs.homework(title));
        CreateJobs.closeAll();

        HomeworkStudentListShell students = CheckJobs.openStudents(Req.obj("title", title));
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        HomeWorkCheckBaseShell check = CheckJobs.check(students, "张小明");
        // The 填空题 is marked whole on its picture, out of 4.0; each picture of the 简答题 holds one small question.
        assertEquals(" 0.0分 (满分4.0分)", Jobs.text(check.findViewById(R.id.img_quescore_tv)).replace("\n", ""));
        String[] pages = {"一、填空题|√|×|0.0|", "二、简答题|1|√|×|0.0|", "二、简答题|2|√|×|0.0|"};
        for (int page = 0; page < pages.length; page++) {
            View marks = check.findViewById(R.id.answer_content_lv);
            assertTrue(Jobs.text(marks), Jobs.text(marks).replace("\n", "|").startsWith(pages[page]));
            CheckJobs.tap(marks, "√");
            if (page < pages.length - 1) {
                Jobs.shown(check.findViewById(R.id.right_img), "the next picture").performClick();
                Jobs.settle();
            }
        }
        check.findViewById(R.id.finish).performClick();
        Jobs.waitFor("the upload", () -> handed.get("status").getAsInt() == 2);
        assertEquals(4.0, handed.getAsJsonArray("answers").get(0).getAsJsonObject().get("score").getAsDouble(), 0.01);
        for (JsonElement small : handed.getAsJsonArray("answers").get(1).getAsJsonObject().getAsJsonArray("subs")) {
            assertEquals(2.0, small.getAsJsonObject().get("score").getAsDouble(), 0.01);
        }
        // The preview heads each group with its 拍照 and 批改 words and its full score; each small question photographed alone shows its picture.
        AnswerPreviewNewShell preview = preview(title);
        Jobs.waitFor("the questions", () -> Jobs.text(preview).contains("一、填空题（总分"));
        android.support.v7.widget.RecyclerView rows = preview.findViewById(R.id.recycler_view);
        StringBuilder shown = new StringBuilder();
        for (int k = 0; k < rows.getAdapter().getItemCount(); k++) {
            ((android.support.v7.widget.LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(k, 0);
            Jobs.settle();
            shown.append(Jobs.text(rows.findViewHolderForAdapterPosition(k).itemView).replace("\n", "|"));
        }
        assertTrue(shown.toString(), shown.toString().contains("按大题拍照，大题批改|一、填空题（总分4.0分，得分4.0分）")
                && shown.toString().contains("按小题拍照，小题批改|二、简答题（总分4.0分，得分4.0分）") && !shown.toString().contains("没有提交的图片"));
        service.destroy();
    }
}
