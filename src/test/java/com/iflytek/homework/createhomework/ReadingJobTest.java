/*
 * Covers the speech homework choices from the assign menu: Chinese reading built from a book unit,
 * and free spoken evaluation. Homeworks are either sent straight away or saved as a draft and sent
 * later. speechChoice opens a choice's screen and sendToClass finishes the send screen. Each test
 * then reads the stored homework by title, including its voicetype.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.chineseevaluate.CreatCnSpeechActivity;
import com.iflytek.homework.chineseevaluate.notext.CreateNoTextSpeechShell;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.createhomework.add.speech.SelectSpeechBookShell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** 布置作业 -> 测评作业: Chinese reading from a book's unit, and free spoken evaluation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ReadingJobTest {

    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    // Taps ll_speech, then the given option in the dialog that opens, and returns the activity
    // started from the menu; callers cast it to the screen that option leads to.
    static Activity speechChoice(int option) {
        Activity menu = CreateJobs.assignMenu();
        menu.findViewById(R.id.ll_speech).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return CreateJobs.follow(menu);
    }

    // Waits for the class list, ticks the named row, sends and waits for the success toast, so the
    // homework is stored by the time this returns.
    static void sendToClass(HomeworkSendShell send, String className) {
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains(className));
        CreateJobs.tapRow(send.findViewById(R.id.listview), className, R.id.main);
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "作业发送成功".equals(Jobs.toast()));
    }

    @Test
    public void chineseReadingIsAssignedFromABooksUnit() {
        CreatCnSpeechActivity cn = (CreatCnSpeechActivity) speechChoice(R.id.ll_cn_text);
        cn.findViewById(R.id.rightText).performClick();
        // Sending with no content is refused with this toast.
        assertEquals("您还没有输入评测内容哦!", Jobs.toast());

        cn.findViewById(R.id.choose).performClick();
        SelectSpeechBookShell books = CreateJobs.follow(cn);
        ListView list = books.findViewById(R.id.listview);
        // The same ListView drills down from publisher to book to unit; each wait makes sure the
        // next name is there before it is clicked.
        Jobs.waitFor("the publishers", () -> Jobs.text(list).contains("人民教育出版社"));
        CreateJobs.clickItem(list, "人民教育出版社");
        Jobs.waitFor("the books", () -> Jobs.text(list).contains("语文三年级上册"));
        CreateJobs.clickItem(list, "语文三年级上册");
        Jobs.waitFor("the units", () -> Jobs.text(list).contains("花的学校"));
        CreateJobs.clickItem(list, "花的学校");
        // Picking a unit finishes the picker, and returnResult then hands its result to cn, which
        // fills edit_content.
        Jobs.waitFor("the text", books::isFinishing);
        CreateJobs.returnResult(cn, books);
        assertTrue(((EditText) cn.findViewById(R.id.edit_content)).getText().toString().contains("六月的阵雨"));
        ((EditText) cn.findViewById(R.id.edit_title)).setText("朗读花的学校");
        cn.findViewById(R.id.rightText).performClick();
        sendToClass(CreateJobs.follow(cn), "三年级(1)班");

        JsonObject row = CreateJobs.homework("朗读花的学校");
        // Chinese reading is stored with voicetype 3; free evaluation below is stored with 2.
        assertEquals(3, row.get("voicetype").getAsInt());
        JsonObject small = row.getAsJsonObject("content").getAsJsonArray("quesdatas").get(0).getAsJsonObject()
                .getAsJsonArray("ques").get(0).getAsJsonObject();
        // Backend.file must return something for the item's contentPath.
        assertNotNull(Backend.file(small.get("contentPath").getAsString()));
    }

    @Test
    public void freeSpokenEvaluationIsAssigned() {
        CreateNoTextSpeechShell free = (CreateNoTextSpeechShell) speechChoice(R.id.ll_free);
        ((EditText) free.findViewById(R.id.edit_title)).setText("自由说一说");
        // The requirement field is found by its hint text and is stored as content.tips.
        Jobs.field(free.getWindow().getDecorView(), "请输入要求说明（最多500字）").setText("介绍你的家乡");
        free.findViewById(R.id.rightText).performClick();
        sendToClass(CreateJobs.follow(free), "三年级(2)班");

        JsonObject row = CreateJobs.homework("自由说一说");
        assertEquals(2, row.get("voicetype").getAsInt());
        assertEquals("介绍你的家乡", row.getAsJsonObject("content").get("tips").getAsString());
        // Sent to 三年级(2)班, the row's classes hold the single value 3002.
        assertEquals("[\"3002\"]", row.get("classes").toString());
    }

    @Test
    public void aFreeEvaluationDraftIsOpenedFromTheRecordsAndSent() {
        CreateNoTextSpeechShell free = (CreateNoTextSpeechShell) speechChoice(R.id.ll_free);
        ((EditText) free.findViewById(R.id.edit_title)).setText("周末见闻草稿");
        ((EditText) free.findViewById(R.id.edit_require)).setText("说说你的周末");
        HomeworkSendShell send = CreateJobs.toSend(free, R.id.rightText, "三年级(1)班");
        // Saving as a draft returns the stored row, which keeps voicetype 2.
        JsonObject row = CreateJobs.saveDraft(send, "周末见闻草稿");
        assertEquals("draft", row.get("status").getAsString());
        assertEquals(2, row.get("voicetype").getAsInt());

        CreateNoTextSpeechShell again = CreateJobs.openRecord(send, R.id.draftListView, "周末见闻草稿");
        // The fields fill in after the draft loads, so the title is waited on before the
        // requirement is read.
        Jobs.waitFor("the draft's title", () -> "周末见闻草稿".equals(((EditText) again.findViewById(R.id.edit_title)).getText().toString()));
        assertEquals("说说你的周末", ((EditText) again.findViewById(R.id.edit_require)).getText().toString());
        CreateJobs.sendTo(CreateJobs.toSend(again, R.id.rightText, "三年级(2)班"), "三年级(2)班");
        // The same row object is now sent, and its classes include 3002.
        assertEquals("sent", row.get("status").getAsString());
        assertTrue(row.get("classes").toString().contains("\"3002\""));
    }
}
