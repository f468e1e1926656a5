/*
 * Robolectric tests for the send modes other than sending now, timed sending and saving to drafts,
 * and for reopening a draft or a timed homework from 作业记录 and sending it again. The first two
 * reuse DailyHomeworkJobTest.writeDailyHomework to reach the send screen; the third starts from a
 * row made by CreateJobs.seed. Results are checked on the row's JsonObject: status, sendtime,
 * classes and students.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 发送方式: 保存到草稿箱 and 定时发送, then a draft opened from 作业记录 and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class DraftAndTimedJobTest {

    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    @Test
    public void aDailyHomeworkIsTimedForTomorrow() {
        HomeworkSendShell send = DailyHomeworkJobTest.writeDailyHomework("明天发的作业");
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(1)班"));
        // timeForTomorrow returns the time text it set on the send screen. That text must later
        // appear in the timed list.
        String at = CreateJobs.timeForTomorrow(send);
        CreateJobs.sendTo(send, "三年级(1)班");

        JsonObject row = CreateJobs.homework("明天发的作业");
        assertEquals("timed", row.get("status").getAsString());
        // sendtime is in milliseconds and must be more than an hour ahead: now plus 3600000.
        assertTrue(row.get("sendtime").getAsLong() > System.currentTimeMillis() + 3600000L);
        TabFragmentShell records = CreateJobs.follow(send);
        // Timed items have their own list in the records tab, read through
        // HomeworkRecordsJobTest.list.
        Jobs.waitFor("the timed list", () -> Jobs.text(HomeworkRecordsJobTest.list(records, R.id.timingListView)).contains("明天发的作业"));
        assertTrue(Jobs.text(HomeworkRecordsJobTest.list(records, R.id.timingListView)).contains(at));
    }

    @Test
    public void aDraftIsSavedThenOpenedFromTheRecordsAndSent() {
        HomeworkSendShell send = DailyHomeworkJobTest.writeDailyHomework("草稿里的作业");
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(1)班"));
        // The draft row is read again after the draft is sent below. It then shows sent, so the
        // send updates this row rather than leaving a draft behind.
        JsonObject row = CreateJobs.saveDraft(send, "草稿里的作业");
        assertEquals("draft", row.get("status").getAsString());

        // The draft reopens on the creation screen. Its fields fill later, so the title is waited
        // for.
        CreateHomeWorkShell create = CreateJobs.openRecord(send, R.id.draftListView, "草稿里的作业");
        Jobs.waitFor("the draft's title", () -> "草稿里的作业".equals(((EditText) create.findViewById(R.id.zybt)).getText().toString()));
        assertEquals("认真书写", ((EditText) create.findViewById(R.id.et_sendmessage)).getText().toString());
        create.findViewById(R.id.finish).performClick();
        HomeWorkAnswerCardShell card = CreateJobs.follow(create);
        HomeworkSendShell again = CreateJobs.toSend(card, R.id.finish, "三年级(1)班");
        CreateJobs.sendTo(again, "三年级(1)班");
        assertEquals("sent", row.get("status").getAsString());
        // Sending to 三年级(1)班 gives that class's 3 students.
        assertEquals(3, row.getAsJsonArray("students").size());
    }

    @Test
    public void aTimedDailyHomeworkIsOpenedFromTheRecordsAndTimedForAnotherClass() {
        // The seeded timed row gives the sendtime that the send screen must show, formatted as
        // yyyy-MM-dd HH:mm.
        JsonObject row = CreateJobs.seed("定时里的作业", "timed");
        long sendtime = row.get("sendtime").getAsLong();
        TabFragmentShell records = CreateJobs.tapRecord(1, "定时里的作业", R.id.check_lly);
        CreateHomeWorkShell create = CreateJobs.follow(records);
        Jobs.waitFor("the timed item's title", () -> "定时里的作业".equals(((EditText) create.findViewById(R.id.zybt)).getText().toString()));
        assertEquals("按时完成", ((EditText) create.findViewById(R.id.et_sendmessage)).getText().toString());
        create.findViewById(R.id.finish).performClick();
        HomeWorkAnswerCardShell card = CreateJobs.follow(create);
        Jobs.waitFor("the card", () -> Jobs.text(card).contains("共2题"));
        HomeworkSendShell send = CreateJobs.toSend(card, R.id.finish, "三年级(2)班");
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(sendtime)),
                ((TextView) send.findViewById(R.id.text2)).getText().toString());
        // 三年级(1)班 is tapped before sending to 三年级(2)班, and afterwards the row lists only class
        // 3002.
        CreateJobs.tapRow(send.findViewById(R.id.listview), "三年级(1)班", R.id.main);
        CreateJobs.sendTo(send, "三年级(2)班");
        assertEquals("timed", row.get("status").getAsString());
        assertEquals("[\"3002\"]", row.get("classes").toString());
        // Exactly one row has this title, so the resend changed the timed item instead of adding a
        // second one.
        assertEquals(1, ApplyHomeworkJobTest.rows("定时里的作业").size());
    }
}
