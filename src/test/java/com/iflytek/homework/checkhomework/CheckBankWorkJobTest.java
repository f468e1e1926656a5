package com.iflytek.homework.checkhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.bank.BankSendJobTest;
import com.iflytek.homework.bank.create.BankQuestionSendShell;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;
import com.iflytek.homework.createhomework.CreateJobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.Req;

/** A homework sent from the question bank, handed in by a student, is checked by student in 检查作业. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CheckBankWorkJobTest {

    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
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

        // 张小明 hands in his answers to the sent questions, as the student app would.
        JsonObject row = CreateJobs.homework(title);
        String workid = row.get("id").getAsString();
        JsonArray answers = new JsonArray();
        JsonArray pics = new JsonArray();
        int n = 0;
        for (JsonElement b : row.getAsJsonObject("content").getAsJsonArray("questions")) {
            JsonArray subs = new JsonArray();
            for (JsonElement q : b.getAsJsonObject().getAsJsonArray("SubQuestions")) {
                subs.add(Req.obj("optionid", q.getAsJsonObject().get("questionId").getAsString(), "answer", "A", "isright", -1, "score", null));
            }
            answers.add(Req.obj("mainid", workid + "-" + ++n, "isright", -1, "score", null, "subs", subs));
            pics.add(Req.obj("id", "p" + n, "mainid", workid + "-" + n, "optionid", "", "path", "check/pics/" + workid + "-" + n + ".png"));
        }
        JsonObject handed = Req.obj("shwid", Req.nextId(), "workid", workid, "studentid", "50001", "classid", "3001", "issubmit", 1,
                "submittime", System.currentTimeMillis(), "status", 0, "revise", 0, "isshare", 0, "iscollection", 0,
                "pics", pics, "answers", answers);
        synchronized (Backend.class) {
            Backend.data.getAsJsonObject("check").getAsJsonArray("submissions").add(handed);
        }

        JsonObject work = Req.obj("title", title);
        HomeworkStudentListShell students = CheckJobs.openStudents(work);
        ServiceController<TeaCheckHwUploadService> service = CheckJobs.uploadService();
        HomeWorkCheckBaseShell check = CheckJobs.check(students, "张小明");
        String shown = Jobs.text(check);
        assertTrue(shown, shown.contains("张小明(已批改0/1)") && shown.contains("一、选择题"));
        CheckJobs.tap(check.findViewById(R.id.answer_content_lv), "全对");
        check.findViewById(R.id.finish).performClick();
        Jobs.waitFor("the upload", () -> handed.get("status").getAsInt() == 2);
        JsonObject choice = handed.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals(1, choice.get("isright").getAsInt());
        assertEquals(2, choice.getAsJsonArray("subs").size());
        assertEquals(4.0, choice.getAsJsonArray("subs").get(0).getAsJsonObject().get("score").getAsDouble()
                + choice.getAsJsonArray("subs").get(1).getAsJsonObject().get("score").getAsDouble(), 0.01);
        service.destroy();
    }
}
