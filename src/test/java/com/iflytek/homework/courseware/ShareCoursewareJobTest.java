/*
 * Walks the 分享 screen, reached from a courseware's menu on 我的课件, and checks what the fake backend
 * stores and what 分享动态 shows afterwards. openShare opens the screen and returns once the class
 * grid lists 三年级(2)班. Each test seeds its own document through MyCoursewareJobTest.doc, so its
 * title matches a fresh row. Stored shares are checked as raw substrings of the backend's JSON, so
 * the order of the docid, userid, userfor, classids and studentids fields matters to these
 * asserts.
 */
package com.iflytek.homework.courseware;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.courseware.activity.CoursewareShareActivity;
import com.iflytek.homework.courseware.fragment.CoursewareDynamicFragment;
import com.iflytek.homework.courseware.fragment.CoursewareMineFragment;
import com.iflytek.homework.mcv.Lessons;
import com.iflytek.homework.stumanage.GroupAddStudentShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** 课件 -> 我的课件 -> 分享: sharing a courseware to the teacher's classes before class; refused with no scene chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ShareCoursewareJobTest {

    private static CoursewareShareActivity openShare(Activity main, String title) {
        View mine = Lessons.page(main, CoursewareMineFragment.class);
        // rl_arrow opens the row's menu dialog, and its tv_share item leads to the share screen.
        Lessons.row(mine, title).findViewById(R.id.rl_arrow).performClick();
        Lessons.dialog().findViewById(R.id.tv_share).performClick();
        CoursewareShareActivity share = Lessons.open(CoursewareShareActivity.class);
        // Finding this row shows the teacher's classes have loaded before the helper returns.
        Lessons.row(share.findViewById(R.id.grid_view), "三年级(2)班");
        return share;
    }

    @Test
    public void teacherSharesACoursewareToHerClasses() {
        Jobs.startBackend();
        JsonObject d = MyCoursewareJobTest.doc("三角形的分类", "pptx");
        Activity main = Lessons.mainOnTab(2);
        CoursewareShareActivity share = openShare(main, "三角形的分类");
        // 全选 ticks both classes and 上课前 picks the scene, and the stored record then carries
        // userfor 1 and classids 3001,3002.
        Jobs.clickText(share.getWindow().getDecorView(), "全选");
        Jobs.clickText(share.getWindow().getDecorView(), "上课前");
        Jobs.clickText(share.getWindow().getDecorView(), "分享");
        Lessons.toast("分享成功");
        assertTrue(Backend.data.toString().contains("\"docid\":\"" + d.get("id").getAsString() + "\",\"userid\":\"10001\",\"userfor\":\"1\",\"classids\":\"3001,3002\""));

        main.findViewById(R.id.tv_head_tab_right).performClick();
        View row = Lessons.row(Lessons.page(main, CoursewareDynamicFragment.class), "三角形的分类");
        // The share's row on 分享动态 names both classes, joined by 、.
        assertTrue(Jobs.text(row), Jobs.text(row).contains("三年级(1)班、三年级(2)班"));
    }

    /** 选择学生: no class ticked, two students picked; the share goes to them and 分享动态 names them. */
    @Test
    public void teacherSharesACoursewareToChosenStudents() {
        Jobs.startBackend();
        JsonObject d = MyCoursewareJobTest.doc("认识人民币", "pptx");
        Activity main = Lessons.mainOnTab(2);
        CoursewareShareActivity share = openShare(main, "认识人民币");
        Jobs.clickText(share.getWindow().getDecorView(), "选择科代表");
        GroupAddStudentShell pick = Lessons.open(GroupAddStudentShell.class);
        ExpandableListView classes = pick.findViewById(R.id.listview);
        Jobs.waitFor("the students", () -> classes.getExpandableListAdapter() != null);
        ExpandableListAdapter rows = classes.getExpandableListAdapter();
        // A child row is built for every group and child, so the two students are ticked in
        // whichever class they are, by clicking each matching row's main view.
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                View row = rows.getChildView(g, c, false, null, classes);
                if (Jobs.text(row).contains("张小明") || Jobs.text(row).contains("陈静")) {
                    row.findViewById(R.id.main).performClick();
                }
            }
        }
        pick.findViewById(R.id.rightText).performClick();
        // The share screen shows (2人) once the picked students come back, and waiting for it keeps
        // the scene and share clicks from running too early.
        Jobs.waitFor("the count", () -> Jobs.text(share).contains("(2人)"));
        Jobs.clickText(share.getWindow().getDecorView(), "上课后");
        Jobs.clickText(share.getWindow().getDecorView(), "分享");
        Lessons.toast("分享成功");
        // A share to students is stored with userfor 2, an empty classids and the two student ids
        // in that order.
        assertTrue(Backend.data.toString().contains("\"docid\":\"" + d.get("id").getAsString() + "\",\"userid\":\"10001\",\"userfor\":\"2\",\"classids\":\"\",\"studentids\":\"50001,50004\""));

        main.findViewById(R.id.tv_head_tab_right).performClick();
        View row = Lessons.row(Lessons.page(main, CoursewareDynamicFragment.class), "认识人民币");
        assertTrue(Jobs.text(row), Jobs.text(row).contains("张小明、陈静"));
    }

    @Test
    public void sharingWithNoSceneChosenIsRefused() {
        Jobs.startBackend();
        // A row of its own, the newest: other tests' uploads push the data's rows down the list.
        MyCoursewareJobTest.doc("单元复习资料", "pdf");
        Activity main = Lessons.mainOnTab(2);
        CoursewareShareActivity share = openShare(main, "单元复习资料");
        // tv_all ticks the classes but no scene is picked, so the share button must be refused
        // with the class-and-scene message.
        share.findViewById(R.id.tv_all).performClick();
        share.findViewById(R.id.btn_share).performClick();
        Lessons.toast("请选择分享班级和场景");
    }
}
