/*
 * Covers the school and cloud courseware libraries reached from the third main tab, where a
 * teacher browses, filters, searches, previews and collects. Each test first makes sure teacher
 * 10001 has a chosen chapter in the backend's lesson catalogs, since the collect screen starts
 * from it. Filter screens are opened for a result, and the test feeds that result back to the
 * library screen by hand through Robolectric's shadow. Collecting passes through
 * CoursewareSettingActivity with the 素材 category, and success is checked in the backend's disk
 * array as userid, docid and source.
 */
package com.iflytek.homework.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.courseware.activity.CoursewareCloudActivity;
import com.iflytek.homework.courseware.activity.CoursewareCloudOptionActivity;
import com.iflytek.homework.courseware.activity.CoursewareSchoolActivity;
import com.iflytek.homework.courseware.activity.CoursewareSchoolOptionActivity;
import com.iflytek.homework.courseware.activity.CoursewareSettingActivity;
import com.iflytek.homework.courseware.fragment.CoursewareMineFragment;
import com.iflytek.homework.mcv.Lessons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.Req;

/** 课件 -> 校本课件 / 云课件: browsing, filtering, previewing and collecting into my courseware. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CoursewareLibrariesJobTest {

    /** The teacher chose her chapter before: the collect screen starts from it. */
    static void chapterChosen() {
        // The backend must be running before its data is read or edited.
        Jobs.startBackend();
        // Adds the catalog entry only when none mentions 10001 yet, so repeated calls across tests
        // leave a single entry.
        if (!Backend.data.getAsJsonObject("lessons").getAsJsonArray("catalogs").toString().contains("10001")) {
            Backend.data.getAsJsonObject("lessons").getAsJsonArray("catalogs").add(Req.obj("teacherid", "10001",
                    "bookcode", "rj-math-3a", "bookunitcode", "u1", "bookunitname", "第一单元 时、分、秒"));
        }
    }

    private static String disk() {
        // The disk array as one JSON string, so the tests can check a collected record as a
        // substring.
        return Backend.data.getAsJsonObject("lessons").getAsJsonArray("disk").toString();
    }

    // Shared collect flow: the card's collect button opens the settings screen, 素材 is chosen and
    // confirmed, and the success toast must appear.
    private static void collect(View card) {
        card.findViewById(R.id.tv_collect).performClick();
        CoursewareSettingActivity collect = Lessons.open(CoursewareSettingActivity.class);
        Lessons.tap(Lessons.row(collect.findViewById(R.id.grid_view), "素材"));
        collect.findViewById(R.id.rightText).performClick();
        Lessons.toast("课件收藏成功");
    }

    @Test
    public void teacherFiltersPreviewsAndCollectsSchoolCourseware() {
        chapterChosen();
        // Tab index 2 is the tab whose page is CoursewareMineFragment; its ll_electronic entry
        // opens the school library.
        Activity main = Lessons.mainOnTab(2);
        Lessons.page(main, CoursewareMineFragment.class).findViewById(R.id.ll_electronic).performClick();
        CoursewareSchoolActivity school = Lessons.open(CoursewareSchoolActivity.class);
        Lessons.row(school.findViewById(R.id.recycler_view), "拼音卡片").findViewById(R.id.iv_img).performClick();
        // Previewing this card gives a toast that it is still converting, not a preview screen.
        Lessons.toast("格式转换中，请稍后再试");
        assertTrue(Jobs.text(school).contains("校本课件("));

        school.findViewById(R.id.iv_filter).performClick();
        CoursewareSchoolOptionActivity filter = Lessons.openForResult(school, CoursewareSchoolOptionActivity.class);
        Lessons.tap(Lessons.row(filter.findViewById(R.id.grid_category), "素材"));
        filter.findViewById(R.id.rightText).performClick();
        // Delivers the filter screen's result code and intent to the school screen, so its result
        // handler applies the chosen category.
        shadowOf(school).receiveResult(new android.content.Intent(school, CoursewareSchoolOptionActivity.class),
                shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Filtering to 素材 must drop the 拼音卡片 card; the list updates asynchronously, hence the
        // wait.
        Jobs.waitFor("the filtered cards", () -> Lessons.find(school.findViewById(R.id.recycler_view), "拼音卡片") == null);
        View card = Lessons.row(school.findViewById(R.id.recycler_view), "古诗配图");

        card.findViewById(R.id.iv_img).performClick();
        // This card's image starts the photo preview, unlike the card still converting above.
        assertTrue(shadowOf(school).getNextStartedActivity().getComponent().getClassName().endsWith("PhotoItemShell"));

        collect(card);
        // Source "1" is recorded for a school card; the cloud tests expect "2".
        assertTrue(disk().contains("{\"userid\":\"10001\",\"docid\":\"611\",\"source\":\"1\""));
        Jobs.waitFor("the card to show it collected", () -> Lessons.find(card, "已收藏(") != null);
    }

    @Test
    public void teacherSearchesSchoolCourseware() {
        chapterChosen();
        Activity main = Lessons.mainOnTab(2);
        Lessons.page(main, CoursewareMineFragment.class).findViewById(R.id.ll_electronic).performClick();
        CoursewareSchoolActivity school = Lessons.open(CoursewareSchoolActivity.class);
        // Confirms 拼音卡片 is listed first, so its absence after the search comes from the search
        // itself.
        Lessons.row(school.findViewById(R.id.recycler_view), "拼音卡片");
        school.findViewById(R.id.open_search).performClick();
        android.widget.EditText words = school.findViewById(R.id.et_search);
        words.setText("古诗");
        // Simulates the keyboard's search key, the action that sends the typed words.
        words.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Jobs.waitFor("the found cards", () -> Lessons.find(school.findViewById(R.id.recycler_view), "拼音卡片") == null);
        Lessons.row(school.findViewById(R.id.recycler_view), "古诗配图");
    }

    @Test
    public void teacherFiltersAndCollectsCloudCourseware() {
        chapterChosen();
        Activity main = Lessons.mainOnTab(2);
        Lessons.page(main, CoursewareMineFragment.class).findViewById(R.id.ll_web).performClick();
        CoursewareCloudActivity cloud = Lessons.open(CoursewareCloudActivity.class);
        Lessons.row(cloud.findViewById(R.id.recycler_view), "汉字的演变");
        // The header count starts at 2 before any filter.
        assertTrue(Jobs.text(cloud).contains("云课件(2)"));

        cloud.findViewById(R.id.iv_filter).performClick();
        CoursewareCloudOptionActivity filter = Lessons.openForResult(cloud, CoursewareCloudOptionActivity.class);
        Lessons.tap(Lessons.row(filter.findViewById(R.id.grid_grade), "三年级"));
        Lessons.tap(Lessons.row(filter.findViewById(R.id.grid_class), "数学"));
        Lessons.tap(Lessons.row(filter.findViewById(R.id.grid_edition), "人教版"));
        Lessons.tap(Lessons.row(filter.findViewById(R.id.grid_catalog), "数学三年级上册"));
        filter.findViewById(R.id.rightText).performClick();
        shadowOf(cloud).receiveResult(new android.content.Intent(cloud, CoursewareCloudOptionActivity.class),
                shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Jobs.waitFor("the filtered cards", () -> Lessons.find(cloud.findViewById(R.id.recycler_view), "汉字的演变") == null);
        // After filtering, the adapter holds one item more than the single remaining card.
        assertEquals(1, cloud.<android.support.v7.widget.RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount() - 1);

        collect(Lessons.row(cloud.findViewById(R.id.recycler_view), "乘法口诀"));
        assertTrue(disk().contains("{\"userid\":\"10001\",\"docid\":\"621\",\"source\":\"2\""));
        assertNull(Lessons.find(cloud.findViewById(R.id.recycler_view), "汉字的演变"));
    }

    /** A cloud card's preview shows its pages; 收藏 there collects it, and a second tap is refused. */
    @Test
    public void teacherPreviewsACloudCoursewareAndCollectsItThere() {
        chapterChosen();
        Activity main = Lessons.mainOnTab(2);
        Lessons.page(main, CoursewareMineFragment.class).findViewById(R.id.ll_web).performClick();
        CoursewareCloudActivity cloud = Lessons.open(CoursewareCloudActivity.class);
        Lessons.row(cloud.findViewById(R.id.recycler_view), "汉字的演变").findViewById(R.id.iv_img).performClick();
        PhotoItemShell preview = Lessons.open(PhotoItemShell.class);
        // The preview receives the card's page image URLs as a list extra; this card has one page,
        // so the counter reads 1/1.
        assertEquals("[http://fs.example/courseware/622/1.png]", String.valueOf(preview.getIntent().getStringArrayListExtra(PhotoItemShell.IMG_URLS)));
        assertTrue(Jobs.text(preview), Jobs.text(preview).contains("汉字的演变") && Jobs.text(preview).contains("1/1"));
        assertEquals("收藏", ((android.widget.TextView) preview.findViewById(R.id.save)).getText().toString());

        preview.findViewById(R.id.save).performClick();
        CoursewareSettingActivity collect = Lessons.open(CoursewareSettingActivity.class);
        Lessons.tap(Lessons.row(collect.findViewById(R.id.grid_view), "素材"));
        collect.findViewById(R.id.rightText).performClick();
        Lessons.toast("课件收藏成功");
        assertTrue(disk().contains("{\"userid\":\"10001\",\"docid\":\"622\",\"source\":\"2\""));
        // Collecting from the preview updates its own label to 已收藏(1); a second tap is answered
        // with a toast.
        Jobs.waitFor("the preview to show it collected", () -> Jobs.text(preview).contains("已收藏(1)"));
        preview.findViewById(R.id.save).performClick();
        Lessons.toast("已经收藏过了哦");
    }
}
