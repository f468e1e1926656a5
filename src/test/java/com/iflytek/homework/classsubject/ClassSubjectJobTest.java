/*
 * Follows the profile path to the textbook screen and sets one textbook for all of the teacher's
 * classes in batch mode. The test walks from the main screen to the profile, the textbook list and
 * the textbook picker, building each activity from the intent the previous one started. It hands
 * the picker's result back by hand with receiveResult. Finally it reads the backend's classBooks
 * list for what was saved under user 10001.
 */
package com.iflytek.homework.classsubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.classsubject.activity.NewSelectTeachingMaterialActivity;
import com.iflytek.homework.classsubject.activity.NewSettingTeachingMaterialActivity;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.iflytek.homework.settings.SettingsEditShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import backend.Req;

/** 个人资料 -> 修改教材: the textbook of all the teacher's classes is set at once (批量设置) and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ClassSubjectJobTest {

    /** Taps the item of a grid that shows the text. */
    private static void pick(AdapterView<?> grid, String text) {
        // The text is matched on a view freshly made by the adapter. The click then goes to the
        // same position's view as placed in the grid by Jobs.onScreen, so the grid's own handling
        // runs. The first matching position wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Jobs.text(grid.getAdapter().getView(i, null, grid)).contains(text)) {
                Jobs.clickText(Jobs.onScreen((android.widget.AbsListView) grid, i), text);
                return;
            }
        }
        // No item of the adapter shows the text.
        throw new AssertionError("nothing shows " + text);
    }

    @Test
    public void theTextbookOfAllClassesIsChangedAtOnceFromTheProfile() {
        // Jobs.login supplies the intent the main screen is built from.
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        Jobs.settle();
        main.findViewById(R.id.self_data).performClick();
        Activity profile = Robolectric.buildActivity(SettingsEditShell.class, Jobs.started(SettingsEditShell.class)).setup().get();
        profile.findViewById(R.id.teaching_material_choose_layout).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda can
        // capture only effectively final locals.
        Intent[] start = new Intent[1];
        Jobs.waitFor("the textbook screen", () -> (start[0] = Jobs.started(NewSettingTeachingMaterialActivity.class)) != null);
        Activity books = Robolectric.buildActivity(NewSettingTeachingMaterialActivity.class, start[0]).setup().get();
        ListView rows = books.findViewById(R.id.lv_subject_class_material);
        assertTrue(Jobs.text(rows).contains("三年级(2)班"));

        View screen = books.getWindow().getDecorView();
        // 全选 and 设置 show only in batch mode.
        assertNull(Jobs.withText(screen, "全选"));
        Jobs.clickText(screen, "批量设置");
        Jobs.clickText(screen, "设置");
        // 设置 with no class selected is refused with this toast.
        assertEquals("请先选择需要设置的班级！", Jobs.toastText());
        Jobs.clickText(screen, "全选");
        Jobs.clickText(screen, "设置");
        ShadowActivity.IntentForResult choose = shadowOf(books).getNextStartedActivityForResult();
        Activity select = Robolectric.buildActivity(NewSelectTeachingMaterialActivity.class, choose.intent).setup().get();
        Jobs.waitFor("the grades", () -> ((AdapterView<?>) select.findViewById(R.id.gv_grade)).getAdapter() != null);
        // Only the grade of her classes (both third grade).
        assertEquals(1, ((AdapterView<?>) select.findViewById(R.id.gv_grade)).getAdapter().getCount());
        pick(select.findViewById(R.id.gv_grade), "三年级");
        Jobs.waitFor("the editions", () -> ((AdapterView<?>) select.findViewById(R.id.gv_edition)).getAdapter() != null);
        pick(select.findViewById(R.id.gv_edition), "北师大版");
        Jobs.waitFor("the books", () -> ((AdapterView<?>) select.findViewById(R.id.gv_book)).getAdapter() != null
                && Jobs.text(select.findViewById(R.id.gv_book)).contains("(北师)"));
        pick(select.findViewById(R.id.gv_book), "数学三年级上册(北师)");
        Jobs.clickText(select.getWindow().getDecorView(), "确定");
        // Robolectric does not pass results between activities built separately, so the picker's
        // result intent is delivered to the textbook screen by hand.
        shadowOf(books).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Rows 0 and 1 are the two classes, and each must now show the chosen book.
        for (int i = 0; i < 2; i++) {
            assertTrue(Jobs.text(rows.getAdapter().getView(i, null, rows)).contains("数学三年级上册(北师)"));
        }

        // 确定 on the textbook screen saves the choice and finishes the screen.
        Jobs.clickText(screen, "确定");
        Jobs.waitFor("the save", books::isFinishing);
        Map<String, String> saved = new HashMap<>();
        // classBooks rows of other users are skipped; the rest map classId to bookCode. Both class
        // ids must then carry the chosen book's code.
        for (JsonElement e : Req.list("classBooks")) {
            if (Req.str(e.getAsJsonObject(), "userId").equals("10001")) {
                saved.put(Req.str(e.getAsJsonObject(), "classId"), Req.str(e.getAsJsonObject(), "bookCode"));
            }
        }
        assertEquals("bs-math-3a", saved.get("3001"));
        assertEquals("bs-math-3a", saved.get("3002"));
    }
}
