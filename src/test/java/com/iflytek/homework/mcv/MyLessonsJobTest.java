/*
 * Drives the 我的微课 page end to end against the in-process Backend. Each test starts the backend,
 * seeds lessons with lesson(), logs in on tab 1 and opens the page with myLessons(). It then acts
 * through the real views. Checks look at the screen and at the backend's JSON objects, which the
 * tests hold by reference and so see the backend's later changes: a "deleted" key, a new title, or
 * new dynamics entries. The refusal tests check only the toast shown.
 */
package com.iflytek.homework.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.createhomework.add.HomeworkSendSelectStudentShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.Req;

/** 微课 -> 我的微课: the teacher's lessons, deleting some, and editing one's basic information. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MyLessonsJobTest {

    // Each lesson gets a fresh id from Req.nextId() and the userid 10001, the same string the
    // tests use as the preferences name. The object returned is the one stored in the backend's
    // lessons array, so changes made there show in it. PlayLessonJobTest reuses this and
    // overwrites filename.
    static JsonObject lesson(String title) {
        JsonObject l = Req.obj("id", Req.nextId(), "userid", "10001", "title", title, "filename", "http://fs.example/lessons/x.mp4",
                "thumbpath", "", "timelength", "30", "datecreated", System.currentTimeMillis(), "viewcount", 0, "downloadcount", 0,
                "tags", "拓展提高", "gradeid", "3", "gradename", "三年级", "ispublish", "0", "iflycode", "2", "sourcetype", 0);
        Backend.data.getAsJsonObject("lessons").getAsJsonArray("lessons").add(l);
        return l;
    }

    // headtab2 switches the 微课 tab to 我的微课. The settle step runs before Lessons.page, which fails
    // the test if no MyMcvListFragment is attached.
    static View myLessons(Activity main) {
        main.findViewById(R.id.headtab2).performClick();
        Jobs.settle();
        return Lessons.page(main, MyMcvListFragment.class);
    }

    @Test
    public void teacherTicksTwoLessonsAndDeletesThem() {
        Jobs.startBackend();
        JsonObject a = lesson("圆的周长");
        JsonObject b = lesson("圆的面积");
        lesson("圆的认识");
        // Index 1 is the 微课 tab.
        Activity main = Lessons.mainOnTab(1);
        // 编辑 belongs to 我的微课: the 动态 page shown first has none.
        assertNull(Jobs.withText(main.getWindow().getDecorView(), "编辑"));
        View list = myLessons(main);
        // Waiting for this row means the list has loaded before 编辑 is tapped.
        Lessons.row(list, "圆的面积");
        Jobs.clickText(main.getWindow().getDecorView(), "编辑");
        Jobs.settle();
        Lessons.row(list, "圆的周长").findViewById(R.id.delcheckbox).performClick();
        Lessons.row(list, "圆的面积").findViewById(R.id.delcheckbox).performClick();
        list.findViewById(R.id.del_tv).performClick();
        // Cancelling the first time keeps both ticked lessons listed and ticked.
        Jobs.clickText(Lessons.dialog(), "取消");
        Jobs.settle();
        assertTrue(Jobs.text(list).contains("圆的周长") && Jobs.text(list).contains("圆的面积"));
        list.findViewById(R.id.del_tv).performClick();
        View dialog = Lessons.dialog();
        assertTrue(Jobs.text(dialog).contains("确定删除微课？"));
        dialog.findViewById(R.id.sure_btn).performClick();
        // Only the two ticked objects must gain the "deleted" key. The third lesson is checked
        // below to still be listed.
        Jobs.waitFor("the lessons to be deleted", () -> a.has("deleted") && b.has("deleted"));
        Jobs.settle();
        assertNull(Lessons.find(list, "圆的周长"));
        assertTrue(Jobs.text(list).contains("圆的认识"));
    }

    @Test
    public void deletingWithNothingTickedIsRefused() {
        Jobs.startBackend();
        lesson("长方形的周长");
        Activity main = Lessons.mainOnTab(1);
        View list = myLessons(main);
        Lessons.row(list, "长方形的周长");
        // The header's leftText is tapped and del_tv follows with no delcheckbox ticked, so the
        // page has to refuse with the toast.
        main.findViewById(R.id.leftText).performClick();
        Jobs.settle();
        list.findViewById(R.id.del_tv).performClick();
        Lessons.toast("请选择需要删除的微课");
    }

    @Test
    public void teacherEditsALessonsBasicInformation() {
        Jobs.startBackend();
        JsonObject l = lesson("认识时间");
        Activity main = Lessons.mainOnTab(1);
        // The chapter chosen last time is kept in the teacher's preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("10001", Context.MODE_PRIVATE).edit()
                .putString("BOOK_CODE", "rj-math-3a").putString("BOOK_NAME", "数学三年级上册")
                .putString("UNIT_CODE", "u1").putString("UNIT_NAME", "第一单元").commit();
        View list = myLessons(main);
        // more_imgbtn opens the row's action dialog. Lessons.open then checks that 设置基本信息 asked
        // for McvSettings next.
        Lessons.row(list, "认识时间").findViewById(R.id.more_imgbtn).performClick();
        Lessons.click(Lessons.dialog(), "设置基本信息");
        McvSettings settings = Lessons.open(McvSettings.class);
        // gd_classList and gd_lable are grids. Lessons.click climbs from the matching text to its
        // first clickable ancestor and clicks that.
        Lessons.click(settings.findViewById(R.id.gd_classList), "四年级");
        Lessons.click(settings.findViewById(R.id.gd_lable), "易错题");
        ((EditText) settings.findViewById(R.id.mcvTitle)).setText("认识时间（整时）");
        settings.findViewById(R.id.finish).performClick();
        Lessons.toast("更新微课信息成功");
        // The update reaches the stored lesson: the title is the typed text, and gradename and
        // tags are the labels chosen in the grids.
        assertEquals("认识时间（整时）", l.get("title").getAsString());
        assertEquals("四年级", l.get("gradename").getAsString());
        assertEquals("易错题", l.get("tags").getAsString());
        // The list is still the one opened before the edit, so the new title must appear in it
        // without reopening the page.
        Lessons.row(list, "认识时间（整时）");
    }

    @Test
    public void teacherSendsALessonToAllHerClasses() {
        Jobs.startBackend();
        JsonObject l = lesson("三位数加法");
        Activity main = Lessons.mainOnTab(1);
        View list = myLessons(main);
        Lessons.row(list, "三位数加法").findViewById(R.id.more_imgbtn).performClick();
        Lessons.click(Lessons.dialog(), "发送给学生");
        McvSelectClassStus pick = Lessons.open(McvSelectClassStus.class);
        // The class list must have loaded before select_all, or there would be nothing to tick.
        Lessons.row(pick.findViewById(R.id.listview), "三年级(2)班");
        pick.findViewById(R.id.select_all).performClick();
        pick.findViewById(R.id.rightText).performClick();
        Lessons.toast("发送成功");
        String sent = null;
        // When several dynamics entries match, the last one is kept.
        for (com.google.gson.JsonElement e : Backend.data.getAsJsonObject("lessons").getAsJsonArray("dynamics")) {
            if (e.getAsJsonObject().get("lessonid").getAsString().equals(l.get("id").getAsString())) {
                sent = e.getAsJsonObject().get("classids").getAsString();
            }
        }
        // select_all must send the backend's two classes: both ids, in this order, joined by a
        // comma with no space.
        assertEquals("3001,3002", sent);
        View feed = Lessons.page(main, SendDynamicFragment.class);
        // The sent feed names the receiving classes joined by 、.
        assertTrue(Jobs.text(Lessons.row(feed, "三位数加法")).contains("三年级(1)班、三年级(2)班"));
    }

    /** 选择学生: two students of two classes, no class ticked; the lesson goes to them alone. */
    @Test
    public void teacherSendsALessonToChosenStudents() {
        Jobs.startBackend();
        JsonObject l = lesson("分数的初步认识");
        Activity main = Lessons.mainOnTab(1);
        View list = myLessons(main);
        Lessons.row(list, "分数的初步认识").findViewById(R.id.more_imgbtn).performClick();
        Lessons.click(Lessons.dialog(), "发送给学生");
        // The activity is built by hand so the test keeps its ActivityController and can drive
        // pause, stop and destroy later. Lessons.open returns only the activity.
        ActivityController<McvSelectClassStus> screen = Robolectric.buildActivity(McvSelectClassStus.class, Jobs.next(McvSelectClassStus.class)).setup();
        McvSelectClassStus pick = screen.get();
        Lessons.row(pick.findViewById(R.id.listview), "三年级(2)班");
        pick.findViewById(R.id.to_student).performClick();
        // openForResult asserts that to_student asked for HomeworkSendSelectStudentShell for a
        // result.
        HomeworkSendSelectStudentShell students = Lessons.openForResult(pick, HomeworkSendSelectStudentShell.class);
        ExpandableListView classes = students.findViewById(R.id.listview);
        // The adapter is set only once the students have loaded.
        Jobs.waitFor("the students", () -> classes.getExpandableListAdapter() != null);
        ExpandableListAdapter rows = classes.getExpandableListAdapter();
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                // Each child row is taken straight from the adapter, with convertView null, rather
                // than scrolled into view. The test clicks the row's main view, so a student in
                // any group can be picked.
                View row = rows.getChildView(g, c, false, null, classes);
                if (Jobs.text(row).contains("李小红") || Jobs.text(row).contains("刘洋")) {
                    row.findViewById(R.id.main).performClick();
                }
            }
        }
        // The count on the finish button shows the two students picked.
        assertEquals("完成(2)", ((TextView) students.findViewById(R.id.rightText)).getText().toString());
        students.findViewById(R.id.rightText).performClick();
        // Robolectric does not hand a finished activity's result back by itself, so the picker's
        // result code and intent are delivered to pick by hand.
        shadowOf(pick).receiveResult(new Intent(pick, HomeworkSendSelectStudentShell.class),
                shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
        // The picker shows the number of students returned, 2 here.
        assertEquals("2人", ((TextView) pick.findViewById(R.id.to_student_count)).getText().toString());
        pick.findViewById(R.id.rightText).performClick();
        Lessons.toast("发送成功");
        // The screen closes, and its end clears the students picked.
        assertTrue(pick.isFinishing());
        // The rest of the lifecycle is driven so that the screen's destroy step runs.
        screen.pause().stop().destroy();
        JsonObject sent = null;
        for (com.google.gson.JsonElement e : Backend.data.getAsJsonObject("lessons").getAsJsonArray("dynamics")) {
            // The last dynamics entry for this lesson wins.
            sent = e.getAsJsonObject().get("lessonid").getAsString().equals(l.get("id").getAsString()) ? e.getAsJsonObject() : sent;
        }
        assertEquals("", sent.get("classids").getAsString());
        // With no class ticked, classids is empty and studentids lists the two picked students'
        // ids, comma-joined in this order.
        assertEquals("50002,50005", sent.get("studentids").getAsString());
        View feed = Lessons.page(main, SendDynamicFragment.class);
        assertTrue(Jobs.text(Lessons.row(feed, "分数的初步认识")).contains("接收对象：李小红、刘洋"));
    }

    @Test
    public void sendingWithNoClassChosenIsRefused() {
        Jobs.startBackend();
        lesson("正方形的面积");
        Activity main = Lessons.mainOnTab(1);
        View list = myLessons(main);
        Lessons.row(list, "正方形的面积").findViewById(R.id.more_imgbtn).performClick();
        Lessons.click(Lessons.dialog(), "发送给学生");
        McvSelectClassStus pick = Lessons.open(McvSelectClassStus.class);
        Lessons.row(pick.findViewById(R.id.listview), "三年级(2)班");
        // Tapping send with neither a class nor a student chosen must only give the toast.
        pick.findViewById(R.id.rightText).performClick();
        Lessons.toast("请至少选择一个班级或发送人");
    }
}
