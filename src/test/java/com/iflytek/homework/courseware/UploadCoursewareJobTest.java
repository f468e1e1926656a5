/*
 * Uploads two local files through 本地上传 and checks the courseware records the fake backend saves
 * for them. pick opens the local file list, taps the named file and chooses the 教案 category on
 * 课件设置. confirm presses the top-right button, waits for the share screen's intent, builds that
 * screen and returns the saved record by title. The test first leaves the teacher's catalog with a
 * book but no chapter, so the first confirm must be refused until a chapter is chosen. The second
 * file has the same bytes as the first, and its upload must reuse the stored key.
 */
package com.iflytek.homework.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.courseware.activity.CoursewareChapterTreeActivity;
import com.iflytek.homework.courseware.activity.CoursewareLocalActivity;
import com.iflytek.homework.courseware.activity.CoursewareSettingActivity;
import com.iflytek.homework.courseware.activity.CoursewareShareActivity;
import com.iflytek.homework.courseware.fragment.CoursewareMineFragment;
import com.iflytek.homework.mcv.Lessons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.Backend;
import backend.Req;

/**
 * 课件 -> 我的课件 -> 本地上传: a document from the phone becomes a courseware, once a chapter is chosen (refused before);
 * one the server holds is not sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class UploadCoursewareJobTest {

    /** Picks the file in 选择素材 and the category in 课件设置. */
    private static CoursewareSettingActivity pick(View mine, String name) {
        mine.findViewById(R.id.ll_local).performClick();
        CoursewareLocalActivity local = Lessons.open(CoursewareLocalActivity.class);
        Lessons.tap(Lessons.row(local.findViewById(R.id.view_pager), name));
        CoursewareSettingActivity settings = Lessons.open(CoursewareSettingActivity.class);
        Lessons.tap(Lessons.row(settings.findViewById(R.id.grid_view), "教案"));
        return settings;
    }

    /** Confirms 课件设置; returns the saved courseware once the share screen opens. */
    private static JsonObject confirm(CoursewareSettingActivity settings, String name) {
        settings.findViewById(R.id.rightText).performClick();
        // A one-slot array lets the lambda hand out the intent it finds, because a local captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        Jobs.waitFor("the share screen", () -> (next[0] = Jobs.started(CoursewareShareActivity.class)) != null);
        // Robolectric records the started intent without showing a screen, so the share screen is
        // built and set up from that intent to read its text.
        CoursewareShareActivity share = Robolectric.buildActivity(CoursewareShareActivity.class, next[0]).setup().get();
        Jobs.settle();
        assertTrue(Jobs.text(share), Jobs.text(share).contains(name));
        // Returns the first record whose title equals the file name, or null if none was saved,
        // and callers assert that it is not null.
        for (JsonElement e : Backend.data.getAsJsonObject("lessons").getAsJsonArray("docs")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void teacherUploadsLocalDocumentsAsCourseware() throws Exception {
        Jobs.startBackend();
        // The teacher has her book but no chapter of it chosen yet.
        CoursewareLibrariesJobTest.chapterChosen();
        JsonObject chosen = null;
        // Keeps the last catalog owned by user 10001, and the lines after it set the book but
        // clear the chapter code.
        for (JsonElement e : Backend.data.getAsJsonObject("lessons").getAsJsonArray("catalogs")) {
            chosen = e.getAsJsonObject().get("teacherid").getAsString().equals("10001") ? e.getAsJsonObject() : chosen;
        }
        chosen.addProperty("bookcode", "rj-math-3a");
        chosen.addProperty("bookunitcode", "");
        String id = Req.nextId();
        // Both files hold identical bytes under different names and folders, and the id in each
        // name keeps them apart from earlier runs.
        File plan = new File(Environment.getExternalStorageDirectory(), "Documents/教学设计" + id + ".docx");
        File copy = new File(Environment.getExternalStorageDirectory(), "Download/教学设计副本" + id + ".docx");
        plan.getParentFile().mkdirs();
        copy.getParentFile().mkdirs();
        Files.write(plan.toPath(), ("lesson plan " + id).getBytes("UTF-8"));
        Files.write(copy.toPath(), ("lesson plan " + id).getBytes("UTF-8"));
        Activity main = Lessons.mainOnTab(2);
        View mine = Lessons.page(main, CoursewareMineFragment.class);

        CoursewareSettingActivity settings = pick(mine, plan.getName());
        // Confirming with no chapter must be refused with the chapter-and-category toast.
        settings.findViewById(R.id.rightText).performClick();
        Lessons.toast("请先选择章节和分类");
        // The chapter row asks for its chapter; the school row says what its switch does.
        Jobs.assertOnScreen(settings.getWindow().getDecorView(), "共享到本校");
        TextView chapter = settings.findViewById(R.id.tv_chapter);
        assertEquals("请选择章节", String.valueOf(chapter.getHint()));
        assertTrue(chapter.getGlobalVisibleRect(new android.graphics.Rect()));
        chapter.performClick();
        CoursewareChapterTreeActivity tree = Lessons.open(CoursewareChapterTreeActivity.class);
        // The unit's header is tapped to expand it, then its lesson row is chosen.
        Lessons.row(tree.findViewById(R.id.list_view), "第一单元 时、分、秒").findViewById(R.id.ll_head).performClick();
        Lessons.row(tree.findViewById(R.id.list_view), "时间的计算").findViewById(R.id.ll_body).performClick();
        tree.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the chapter", () -> "时间的计算".contentEquals(((TextView) settings.findViewById(R.id.tv_chapter)).getText()));
        // Choosing the chapter writes the unit code and name back into the teacher's catalog
        // record.
        assertEquals("u1-2", chosen.get("bookunitcode").getAsString());
        assertEquals("时间的计算", chosen.get("bookunitname").getAsString());
        JsonObject doc = confirm(settings, plan.getName());
        assertNotNull(doc);
        assertEquals("docx", doc.get("doctype").getAsString());
        // 教案 is stored as category 2, and isschool comes out 1 with the school switch left
        // untouched.
        assertEquals("2", doc.get("categoryid").getAsString());
        assertEquals(1, doc.get("isschool").getAsInt());
        String key = doc.get("key").getAsString();
        // The key must start with the upload folder and end in 0.0.docx, and the part between is
        // not checked.
        assertTrue(key, key.startsWith("aliba/upload/doc/") && key.endsWith("/0.0.docx"));
        // Reading the downloadurl back shows the uploaded bytes reached the file store unchanged.
        try (InputStream in = new URL(doc.get("downloadurl").getAsString()).openStream()) {
            assertEquals("lesson plan " + id, new String(in.readAllBytes(), "UTF-8"));
        }
        // Its size, sent as a byte count, shows with its unit.
        assertEquals("1K", doc.get("docsize").getAsString());
        assertTrue(Jobs.text(Lessons.row(mine, plan.getName())).contains("教案 1K"));

        // The same content under another name: md5exist finds it, and the stored key is named again
        // with nothing sent to the file store (the stored object is set aside to show that).
        File stored = Backend.file(key);
        // With the stored object moved aside, a fresh upload to the same key would recreate it, so
        // a null Backend.file(key) afterwards shows no upload happened.
        File aside = new File(stored.getPath() + ".aside");
        assertTrue(stored.renameTo(aside));
        JsonObject again = confirm(pick(mine, copy.getName()), copy.getName());
        assertNotNull(again);
        assertEquals(key, again.get("key").getAsString());
        assertEquals(null, Backend.file(key));
        // Moves the object back under its key before the copy's row is checked.
        assertTrue(aside.renameTo(stored));
        assertTrue(Jobs.text(Lessons.row(mine, copy.getName())).contains("教案 1K"));
    }
}
