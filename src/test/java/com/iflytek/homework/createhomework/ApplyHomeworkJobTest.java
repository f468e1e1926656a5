/*
 * Drives the 作业记录 screen's 应用 action under Robolectric against the backend's in-memory JSON state.
 * Each test seeds a homework row with CreateJobs.seed, then opens the records tab that lists it
 * and taps the row's send control. It follows the screens started from there and checks the result
 * in the backend's homeworks array, where rows() gathers every row with one title so a copy shows
 * up as a later entry. The tab passed to tapRecord matches the seeded status: 0 for sent, 1 for
 * timed, 2 for drafts.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.add.HomeworkRetransmissionShell;
import com.iflytek.homework.createhomework.add.SendHomeWorkToTeacherShell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** 作业记录 -> 应用: a listed homework sent again to students, and to another teacher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ApplyHomeworkJobTest {

    @After
    public void leaveScreens() {
        // Pauses, stops and destroys every screen CreateJobs opened, so none of them lives on into
        // the next test.
        CreateJobs.closeAll();
    }

    // Matches titles by equality, in array order: the seeded row comes first and any copy made by
    // a send follows it. A row without a title would make get("title").getAsString() throw.
    static List<JsonObject> rows(String title) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Backend.data.getAsJsonArray("homeworks")) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The 应用 dialog's 发送给学生: the screen that sends it again, once it lists the classes. */
    private static HomeworkRetransmissionShell toStudents(TabFragmentShell records) {
        // This is the dialog that tapping the row's send_lly opened; its send_student button
        // starts the next screen from the records activity, hence follow(records).
        ShadowDialog.getLatestDialog().findViewById(R.id.send_student).performClick();
        HomeworkRetransmissionShell resend = CreateJobs.follow(records);
        // The class list arrives after the screen opens, so rows are only tapped once 三年级(2)班 is
        // shown.
        Jobs.waitFor("the classes", () -> Jobs.text(resend).contains("三年级(2)班"));
        return resend;
    }

    @Test
    public void aSentHomeworkIsSentAgainToAnotherClass() {
        CreateJobs.seed("再发一次的作业", "sent");
        TabFragmentShell records = CreateJobs.tapRecord(0, "再发一次的作业", R.id.send_lly);
        HomeworkRetransmissionShell resend = toStudents(records);
        // Sending with no class ticked is refused with the toast below and adds no row.
        resend.findViewById(R.id.rightText).performClick();
        assertEquals("请至少选择一个班级或学生", Jobs.toast());
        CreateJobs.sendTo(resend, "三年级(2)班");

        // Two rows: the seed, sent to 3001, and the new copy at index 1, whose classes hold only
        // 3002.
        List<JsonObject> copies = rows("再发一次的作业");
        assertEquals(2, copies.size());
        assertEquals("[\"3002\"]", copies.get(1).get("classes").toString());
        assertEquals("sent", copies.get(1).get("status").getAsString());
    }

    @Test
    public void aDraftIsSentToAnotherTeacher() {
        CreateJobs.seed("给李老师的作业", "draft");
        TabFragmentShell records = CreateJobs.tapRecord(2, "给李老师的作业", R.id.send_lly);
        ShadowDialog.getLatestDialog().findViewById(R.id.send_teacher).performClick();
        SendHomeWorkToTeacherShell teachers = CreateJobs.follow(records);
        ListView list = teachers.findViewById(R.id.teacher_list);
        Jobs.waitFor("the teachers", () -> Jobs.text(list).contains("李军"));
        teachers.findViewById(R.id.finish).performClick();
        assertEquals("请选择老师", Jobs.toast());
        // clickItem goes through performItemClick, so the list's item listener runs; tapRow would
        // only click a child view.
        CreateJobs.clickItem(list, "李军");
        teachers.findViewById(R.id.finish).performClick();
        Jobs.waitFor("the send", () -> "发送成功".equals(Jobs.toast()));

        // The teacher's copy is told apart by owner 10002, while the seed's owner is 10001; if
        // several match, the last one is kept.
        JsonObject copy = null;
        for (JsonObject row : rows("给李老师的作业")) {
            if ("10002".equals(row.get("owner").getAsString())) {
                copy = row;
            }
        }
        assertNotNull(copy);
        assertEquals("draft", copy.get("status").getAsString());
    }

    /** 应用 -> 发送给学生 on a timed item: 保存到草稿箱 copies it to the drafts, 立即发送 sends it now to another class. */
    @Test
    public void aTimedItemIsCopiedToTheDraftsThenSentNow() {
        // seed returns the very object it added to Backend.data, so the later asserts read the
        // original row as the sends leave it.
        JsonObject row = CreateJobs.seed("定时再用的作业", "timed");
        TabFragmentShell records = CreateJobs.tapRecord(1, "定时再用的作业", R.id.send_lly);
        HomeworkRetransmissionShell copy = toStudents(records);
        // layout1 opens the 发送方式 dialog, and its button3 chooses 保存到草稿箱.
        copy.findViewById(R.id.layout1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        copy.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the copy", () -> "作业发送成功".equals(Jobs.toast()) && copy.isFinishing());
        // The copy is a second row with status draft, while the original stays timed.
        assertEquals(2, rows("定时再用的作业").size());
        assertEquals("draft", rows("定时再用的作业").get(1).get("status").getAsString());
        assertEquals("timed", row.get("status").getAsString());

        // The timed row is tapped again on the same records screen's timing list, without opening
        // a new records screen.
        CreateJobs.tapChild(HomeworkRecordsJobTest.list(records, R.id.timingListView), "定时再用的作业", R.id.send_lly);
        HomeworkRetransmissionShell now = toStudents(records);
        now.findViewById(R.id.layout1).performClick();
        // button1 in the 发送方式 dialog is the immediate send.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        CreateJobs.tapRow(now.findViewById(R.id.listview), "三年级(2)班", R.id.main);
        now.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "作业发送成功".equals(Jobs.toast()) && now.isFinishing());
        // The original row itself is now sent. Its classes only have to contain 3002, so the
        // seed's 3001 may remain.
        assertEquals("sent", row.get("status").getAsString());
        assertTrue(row.get("classes").toString(), row.get("classes").toString().contains("\"3002\""));
    }
}
