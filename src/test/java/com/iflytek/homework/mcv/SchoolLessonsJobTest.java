package com.iflytek.homework.mcv;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.mcv.schoolmcvfilter.SchoolMcvFilterShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** 微课 -> 校本: the school's published micro-lessons, filtered, searched, and one collected into 我的微课. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}, qualifiers = "w400dp-h2000dp")
public class SchoolLessonsJobTest {

    private static View school(Activity main) {
        main.findViewById(R.id.headtab3).performClick();
        Jobs.settle();
        return Lessons.page(main, SchoolMcvFragment.class);
    }

    @Test
    public void teacherFiltersAndSearchesSchoolLessons() {
        Activity main = Lessons.mainOnTab(1);
        View list = school(main);
        assertTrue(Jobs.text(Lessons.row(list, "古诗朗读技巧")).contains("发布者：李军"));
        Lessons.row(list, "两位数乘法讲解");

        list.findViewById(R.id.filter).performClick();
        SchoolMcvFilterShell filter = Lessons.open(SchoolMcvFilterShell.class);
        Lessons.tap(Lessons.row(filter.findViewById(R.id.grade_grid), "重点讲解"));
        Lessons.tap(Lessons.row(filter.findViewById(R.id.subject_grid), "数学"));
        filter.findViewById(R.id.rightText).performClick();
        Jobs.waitFor("the filtered list", () -> Lessons.find(list, "古诗朗读技巧") == null);
        Lessons.row(list, "两位数乘法讲解");
        assertTrue(Jobs.text(list), Jobs.text(list).contains("筛选：最新、重点讲解、数学"));

        list.findViewById(R.id.sort).performClick();
        SearchSchoolMcvShell search = Lessons.open(SearchSchoolMcvShell.class);
        EditText words = search.findViewById(R.id.search_edt);
        words.setText("生字");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Lessons.row(search.findViewById(R.id.recycler_view), "生字书写笔顺");
        assertNull(Lessons.find(search.findViewById(R.id.recycler_view), "古诗朗读技巧"));
    }
}
