/*
 * Seeds the fake backend with courseware records and checks the 我的课件 page: listing, searching, and
 * deleting a courseware from the cloud disk. doc is shared with the other courseware tests. It
 * adds a document to lessons.docs and a matching lessons.disk entry for user 10001, and the tests
 * expect those entries to show as rows on that user's page.
 */
package com.iflytek.homework.courseware;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.courseware.fragment.CoursewareMineFragment;
import com.iflytek.homework.mcv.Lessons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.Req;

/** 课件 -> 我的课件: browsing and searching the teacher's courseware, and deleting one from the cloud disk. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MyCoursewareJobTest {

    static JsonObject doc(String title, String type) {
        // A new id on each call keeps records distinct even when titles repeat, and the download
        // URL is built from the same id and type.
        String id = Req.nextId();
        JsonObject d = Req.obj("id", id, "userid", "10001", "title", title, "doctype", type, "docsize", "12K",
                "createtime", System.currentTimeMillis(), "categoryid", "4", "convertstatus", 0,
                "downloadurl", "http://fs.example/courseware/" + id + "." + type, "downloadurlimg", "", "downloadurlh5", "",
                "ish5", 0, "thumbpath", "", "isschool", 0);
        // Both lists get an entry: docs holds the document and disk links it to the user, and the
        // delete test checks only that this link goes.
        Backend.data.getAsJsonObject("lessons").getAsJsonArray("docs").add(d);
        Backend.data.getAsJsonObject("lessons").getAsJsonArray("disk").add(Req.obj("userid", "10001", "docid", id, "source", ""));
        return d;
    }

    @Test
    public void teacherBrowsesAndSearchesHerCourseware() {
        Jobs.startBackend();
        // Rows of its own, the newest: other tests' uploads push the data's rows down the list.
        doc("圆的认识浏览教案", "docx");
        doc("分数的浏览复习资料", "pdf");
        Activity main = Lessons.mainOnTab(2);
        View mine = Lessons.page(main, CoursewareMineFragment.class);
        // The row's text carries docsize as given, 12K.
        assertTrue(Jobs.text(Lessons.row(mine, "圆的认识浏览教案")).contains("12K"));
        Lessons.row(mine, "分数的浏览复习资料");
        assertTrue(Jobs.text(mine), Jobs.text(mine).contains("全部资源("));

        mine.findViewById(R.id.open_search).performClick();
        EditText search = mine.findViewById(R.id.et_search);
        search.setText("复习");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching 复习 must drop the row without that word while keeping the row with it, and the
        // wait re-checks because the result arrives after the action.
        Jobs.waitFor("the search", () -> Lessons.find(mine, "圆的认识浏览教案") == null);
        Lessons.row(mine, "分数的浏览复习资料");
    }

    @Test
    public void teacherDeletesACoursewareFromHerCloudDisk() {
        Jobs.startBackend();
        JsonObject d = doc("旧的练习课件", "ppt");
        Activity main = Lessons.mainOnTab(2);
        View mine = Lessons.page(main, CoursewareMineFragment.class);
        Lessons.row(mine, "旧的练习课件").findViewById(R.id.rl_arrow).performClick();
        Lessons.dialog().findViewById(R.id.tv_delete).performClick();
        View confirm = Lessons.dialog();
        assertTrue(Jobs.text(confirm).contains("此操作将彻底从网盘上删除该课件"));
        confirm.findViewById(R.id.right).performClick();
        Lessons.toast("删除课件成功");
        // Checks that the quoted id is absent from the disk list's JSON text, so only the disk
        // link is asserted gone, not the docs record.
        assertTrue(!Backend.data.getAsJsonObject("lessons").getAsJsonArray("disk").toString().contains("\"" + d.get("id").getAsString() + "\""));
        // The toast comes before the list refresh, and settle lets the page reload before the
        // row's absence is checked.
        Jobs.settle();
        assertNull(Lessons.find(mine, "旧的练习课件"));
    }
}
