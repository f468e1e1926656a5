/*
 * Opens a seeded sent daily homework from the records and checks its answer card. It goes on to
 * the send screen, renames the homework and sends it again, then reads the same seeded row to
 * confirm the change.
 */
package com.iflytek.homework.createhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.add.HomeWorkAnswerCardShell;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 作业记录 已发送 -> 查看: the sent card, then its title and times sent again as a change. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ModifySentJobTest {

    @After
    public void leaveScreens() {
        CreateJobs.closeAll();
    }

    @Test
    public void aSentDailyHomeworkIsViewedAndChanged() {
        JsonObject row = CreateJobs.seed("要改的作业", "sent");
        TabFragmentShell records = CreateJobs.tapRecord(0, "要改的作业", R.id.check_lly);
        HomeWorkAnswerCardShell card = CreateJobs.follow(records);
        // 解答题 in the card text shows that it has loaded, and the seeded homework shows 共2题.
        Jobs.waitFor("the card", () -> Jobs.text(card).contains("解答题"));
        assertTrue(Jobs.text(card).contains("共2题"));

        card.findViewById(R.id.finish).performClick();
        HomeworkSendShell send = CreateJobs.follow(card);
        EditText title = send.findViewById(R.id.et_work_title);
        // The classes are listed before the title is read and edited.
        Jobs.waitFor("the fixed classes", () -> Jobs.text(send).contains("三年级(1)班"));
        assertEquals("要改的作业", title.getText().toString());
        title.setText("改好的作业");
        send.findViewById(R.id.rightText).performClick();
        // The success toast marks the end of the send, after which the row holds the new title.
        Jobs.waitFor("the change", () -> "作业发送成功".equals(Jobs.toast()));
        assertEquals("改好的作业", row.get("title").getAsString());
        assertEquals("sent", row.get("status").getAsString());
        // Resending keeps both items of the first question group.
        assertEquals(2, row.getAsJsonObject("content").getAsJsonArray("quesdatas").get(0).getAsJsonObject()
                .getAsJsonArray("ques").size());
    }
}
