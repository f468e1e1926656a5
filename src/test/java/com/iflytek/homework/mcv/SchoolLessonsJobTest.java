/*
 * Drives the teacher app under Robolectric through the 校本 micro-lesson page. It seeds published
 * lessons straight into the backend's in-memory JSON, opens the main screen on tab 1 and switches
 * to the third head tab. From there it filters, searches and collects through the real screens.
 * Titles end in a fresh Req.nextId value, so rows left by other tests in the same backend never
 * match. The collect test then reads the backend's collections array to check what the app sent.
 */
package com.iflytek.homework.mcv;

import static org.junit.Assert.assertEquals;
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
import com.iflytek.homework.mcv.schoolmcvfilter.SchoolMcvFilterShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.Req;

/** 微课 -> 校本: the school's published micro-lessons, filtered, searched, and one collected into 我的微课. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class SchoolLessonsJobTest {

    // Tapping headtab3 swaps the page. settle lets that pending work run before Lessons.page looks
    // up the SchoolMcvFragment view that the tests search for rows.
    private static View school(Activity main) {
        main.findViewById(R.id.headtab3).performClick();
        Jobs.settle();
        return Lessons.page(main, SchoolMcvFragment.class);
    }

    /** A published lesson of the school, the newest: the list shows it at the top whatever other tests made. */
    private static String schoolLesson(String teacher, String title, String tag, String subject) {
        // The id is both the lesson's key and the return value, so a caller can look for it in
        // other backend records such as collections.
        String id = Req.nextId();
        // Appended to the backend's lessons array with ispublish "1". With 重点讲解 and 数学 chosen in
        // the filter, 两位数除法 (subject "2") stays, 古诗朗读 (subject "1") leaves, and 生字笔顺 (tag 易错题)
        // matches neither.
        Backend.data.getAsJsonObject("lessons").getAsJsonArray("lessons").add(Req.obj("id", id, "userid", teacher, "title", title,
                "filename", "http://fs.example/lessons/l202.mp4", "thumbpath", "", "timelength", "80",
                "datecreated", System.currentTimeMillis(), "viewcount", 0, "downloadcount", 0, "tags", tag,
                "gradeid", "3", "gradename", "三年级", "ispublish", "1", "iflycode", subject, "sourcetype", 0));
        return id;
    }

    @Test
    public void teacherFiltersAndSearchesSchoolLessons() {
        Jobs.startBackend();
        // n suffixes all three titles, so these rows are told apart from lessons made by other
        // tests that share the backend.
        String n = Req.nextId();
        schoolLesson("10002", "古诗朗读" + n, "重点讲解", "1");
        schoolLesson("10001", "两位数除法" + n, "重点讲解", "2");
        schoolLesson("10002", "生字笔顺" + n, "易错题", "1");
        Activity main = Lessons.mainOnTab(1);
        View list = school(main);
        // Teacher 10002's lesson shows its publisher by name, 李军.
        assertTrue(Jobs.text(Lessons.row(list, "古诗朗读" + n)).contains("发布者：李军"));
        Lessons.row(list, "两位数除法" + n);

        list.findViewById(R.id.filter).performClick();
        SchoolMcvFilterShell filter = Lessons.open(SchoolMcvFilterShell.class);
        Lessons.tap(Lessons.row(filter.findViewById(R.id.grade_grid), "重点讲解"));
        Lessons.tap(Lessons.row(filter.findViewById(R.id.subject_grid), "数学"));
        filter.findViewById(R.id.rightText).performClick();
        // The list reloads asynchronously after 确定 (rightText), so the test polls until the
        // Chinese-reading lesson drops out instead of asserting at once.
        Jobs.waitFor("the filtered list", () -> Lessons.find(list, "古诗朗读" + n) == null);
        Lessons.row(list, "两位数除法" + n);
        assertTrue(Jobs.text(list), Jobs.text(list).contains("筛选：最新、重点讲解、数学"));
        // split with limit -1 keeps empty pieces, so one occurrence of the title gives exactly 2
        // pieces; a row listed twice after the reload would give 3.
        assertEquals("listed once", 2, Jobs.text(list).split("两位数除法" + n, -1).length);

        // Here the sort control is what opens the search screen.
        list.findViewById(R.id.sort).performClick();
        SearchSchoolMcvShell search = Lessons.open(SearchSchoolMcvShell.class);
        EditText words = search.findViewById(R.id.search_edt);
        words.setText("生字笔顺" + n);
        // The query runs on the keyboard's search action, which is sent directly to the EditText.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Lessons.row(search.findViewById(R.id.recycler_view), "生字笔顺" + n);
        // The found lesson's title reads beside its picture.
        Jobs.assertOnScreen(search.getWindow().getDecorView(), "生字笔顺" + n);
        // Only the searched title matches: 古诗朗读, with the same teacher and subject, is absent from
        // the results.
        assertNull(Lessons.find(search.findViewById(R.id.recycler_view), "古诗朗读" + n));
    }

    @Test
    public void teacherCollectsASchoolLessonIntoHerLessons() {
        Jobs.startBackend();
        // A colleague's lesson of its own: no other test has collected it.
        String title = "认识钟表" + Req.nextId();
        // The id is kept to find this lesson in the backend's collections afterwards.
        String id = schoolLesson("10002", title, "重点讲解", "2");
        // Holds the live lessons object, so the collections array read after the tap reflects what
        // the backend recorded.
        JsonObject lessons = Backend.data.getAsJsonObject("lessons");
        Activity main = Lessons.mainOnTab(1);
        Lessons.row(school(main), title).performClick();
        McvDetailsCheck details = Lessons.open(McvDetailsCheck.class);
        details.findViewById(R.id.collect_liner).performClick();
        Lessons.toast("收藏成功");
        // The check compares serialized JSON text, so it expects user 10001 and the lesson id in
        // exactly this field order.
        assertTrue(lessons.getAsJsonArray("collections").toString().contains("{\"userid\":\"10001\",\"lessonid\":\"" + id + "\"}"));
        main.findViewById(R.id.headtab2).performClick();
        // 我的微课 (headtab2) now lists the collected lesson, still credited to its publisher 李军.
        assertTrue(Jobs.text(Lessons.row(Lessons.page(main, MyMcvListFragment.class), title)).contains("李军"));
    }
}
