package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** 发送方式: 保存到草稿箱 and 定时发送, then a draft opened from 作业记录 and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class DraftAndTimedJobTest {

    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    public static NumberPicker firstPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker p = firstPicker(((ViewGroup) view).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void aDailyHomeworkIsTimedForTomorrow() {
        HomeworkSendShell send = DailyHomeworkJobTest.writeDailyHomework("明天发的作业");
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(1)班"));
        send.findViewById(R.id.layout1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        send.findViewById(R.id.layout2).performClick();
        // the day wheel one step on, as a swipe would turn it
        NumberPicker day = firstPicker(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(day, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, day.getValue() + 1),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        String at = ((TextView) send.findViewById(R.id.text2)).getText().toString();
        CreateJobs.tapRow(send.findViewById(R.id.listview), "三年级(1)班", R.id.main);
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the timed send", () -> "作业发送成功".equals(Jobs.toast()));

        JsonObject row = CreateJobs.homework("明天发的作业");
        assertEquals("timed", row.get("status").getAsString());
        assertTrue(row.get("sendtime").getAsLong() > System.currentTimeMillis() + 3600000L);
        TabFragmentShell records = CreateJobs.follow(send);
        Jobs.waitFor("the timed list", () -> Jobs.text(HomeworkRecordsJobTest.list(records, R.id.timingListView)).contains("明天发的作业"));
        assertTrue(Jobs.text(HomeworkRecordsJobTest.list(records, R.id.timingListView)).contains(at));
    }

    @Test
    public void aDraftIsSavedThenOpenedFromTheRecordsAndSent() {
        HomeworkSendShell send = DailyHomeworkJobTest.writeDailyHomework("草稿里的作业");
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(1)班"));
        send.findViewById(R.id.layout1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the draft", () -> "作业已成功保存至草稿箱!".equals(Jobs.toast()));
        JsonObject row = CreateJobs.homework("草稿里的作业");
        assertEquals("draft", row.get("status").getAsString());

        TabFragmentShell records = CreateJobs.follow(send);
        Jobs.waitFor("the draft list", () -> Jobs.text(HomeworkRecordsJobTest.list(records, R.id.draftListView)).contains("草稿里的作业"));
        CreateJobs.tapChild(HomeworkRecordsJobTest.list(records, R.id.draftListView), "草稿里的作业", R.id.check_lly);
        CreateHomeWorkShell create = CreateJobs.follow(records);
        Jobs.waitFor("the draft's title", () -> "草稿里的作业".equals(((EditText) create.findViewById(R.id.zybt)).getText().toString()));
        assertEquals("认真书写", ((EditText) create.findViewById(R.id.et_sendmessage)).getText().toString());
        create.findViewById(R.id.finish).performClick();
        HomeWorkAnswerCardShell card = CreateJobs.follow(create);
        card.findViewById(R.id.finish).performClick();
        HomeworkSendShell again = CreateJobs.follow(card);
        Jobs.waitFor("the classes", () -> Jobs.text(again).contains("三年级(1)班"));
        CreateJobs.tapRow(again.findViewById(R.id.listview), "三年级(1)班", R.id.main);
        again.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the send", () -> "作业发送成功".equals(Jobs.toast()));
        assertEquals("sent", row.get("status").getAsString());
        assertEquals(3, row.getAsJsonArray("students").size());
    }

    @Test
    public void aTimedDailyHomeworkIsOpenedFromTheRecordsAndTimedForAnotherClass() {
        JsonObject row = CreateJobs.seed("定时里的作业", "timed");
        long sendtime = row.get("sendtime").getAsLong();
        TabFragmentShell records = CreateJobs.records(1);
        Jobs.waitFor("the timed list", () -> Jobs.text(HomeworkRecordsJobTest.list(records, R.id.timingListView)).contains("定时里的作业"));
        CreateJobs.tapChild(HomeworkRecordsJobTest.list(records, R.id.timingListView), "定时里的作业", R.id.check_lly);
        CreateHomeWorkShell create = CreateJobs.follow(records);
        Jobs.waitFor("the timed item's title", () -> "定时里的作业".equals(((EditText) create.findViewById(R.id.zybt)).getText().toString()));
        assertEquals("按时完成", ((EditText) create.findViewById(R.id.et_sendmessage)).getText().toString());
        create.findViewById(R.id.finish).performClick();
        HomeWorkAnswerCardShell card = CreateJobs.follow(create);
        Jobs.waitFor("the card", () -> Jobs.text(card).contains("共2题"));
        card.findViewById(R.id.finish).performClick();
        HomeworkSendShell send = CreateJobs.follow(card);
        Jobs.waitFor("the classes", () -> Jobs.text(send).contains("三年级(2)班"));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(sendtime)),
                ((TextView) send.findViewById(R.id.text2)).getText().toString());
        CreateJobs.tapRow(send.findViewById(R.id.listview), "三年级(1)班", R.id.main);
        CreateJobs.tapRow(send.findViewById(R.id.listview), "三年级(2)班", R.id.main);
        send.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the timed send", () -> "作业发送成功".equals(Jobs.toast()));
        assertEquals("timed", row.get("status").getAsString());
        assertEquals("[\"3002\"]", row.get("classes").toString());
        assertEquals(1, ApplyHomeworkJobTest.rows("定时里的作业").size());
    }
}
