/*
 * Seeds one sent-lesson entry into the backend's dynamics array, opens the main screen on tab 1
 * and reads the feed that SendDynamicFragment builds. It then deletes a row through the row's menu
 * dialog. The checks run against both the screen and the backend's JSON: the deletion must remove
 * the seeded entry while the entry 9001 remains.
 */
package com.iflytek.homework.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.Req;

/** 微课 -> the sent micro-lessons feed: its rows as the backend counts them, and deleting an entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class SentLessonsJobTest {

    @Test
    public void teacherBrowsesTheFeedAndDeletesAnEntry() {
        Jobs.startBackend();
        // A fresh id keys the new entry, so the final check can tell that this entry, and only
        // this one, left the array.
        String id = Req.nextId();
        com.google.gson.JsonObject d = Req.obj("lessondynamicid", id, "lessonid", "102", "userid", "10001", "content", "",
                "sendlocation", 4, "sendobject", "三年级(2)班", "sendtime", System.currentTimeMillis(),
                "datecreated", System.currentTimeMillis(), "classids", "3002", "studentids", "");
        Backend.data.getAsJsonObject("lessons").getAsJsonArray("dynamics").add(d);

        Activity main = Lessons.mainOnTab(1);
        View feed = Lessons.page(main, SendDynamicFragment.class);
        // The row's text is checked against the labels the feed derives from stored fields: 发送位置
        // from the send location and 接收对象 from the receiving class.
        View row = Lessons.row(feed, "两位数乘法讲解");
        String shown = Jobs.text(row);
        assertTrue(shown, shown.contains("发送位置：布置作业"));
        assertTrue(shown, shown.contains("接收对象：三年级(1)班"));

        // The asserts at the end expect that deleting this row removes the entry added above and
        // leaves 9001.
        View mine = Lessons.row(feed, "面积单位换算");
        mine.findViewById(R.id.more_imgbtn).performClick();
        Lessons.dialog().findViewById(R.id.btn_delete).performClick();
        Lessons.toast("删除成功");
        // settle lets the list refresh after the toast, before the row's absence is checked.
        Jobs.settle();
        assertNull(Lessons.find(feed, "面积单位换算"));
        assertTrue(Backend.data.getAsJsonObject("lessons").getAsJsonArray("dynamics").toString().contains("9001"));
        assertTrue(!Backend.data.getAsJsonObject("lessons").getAsJsonArray("dynamics").toString().contains(id));
    }
}
