package com.iflytek.commonlibrary.homeworkknowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.ChooseKnowledgeChapterTreeActivity;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.SelectChapterKnowledgeTreeActivity;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.SelectTeachingMaterialShell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens the chapter and teaching material pickers the way HomeWorkChapterKnowledgeSelectorUtils starts them. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeScreensTest {

    private Activity caller;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void chooseChapterTreeOpens() {
        HomeWorkChapterKnowledgeSelectorUtils.select(caller, "01", "02", "03", "04", "Book", false, true);
        ChooseKnowledgeChapterTreeActivity screen = open(ChooseKnowledgeChapterTreeActivity.class);
        assertEquals("选择章节", text(screen, R.id.title));
        assertEquals("确定", text(screen, R.id.rightText));
        assertNotNull(screen.findViewById(R.id.list_view));
    }

    @Test
    public void selectChapterTreeOpens() {
        HomeWorkChapterKnowledgeSelectorUtils.select(caller, "01", "02", "03", "04", "Book");
        SelectChapterKnowledgeTreeActivity screen = open(SelectChapterKnowledgeTreeActivity.class);
        assertEquals("选择章节", text(screen, R.id.title));
        assertNotNull(screen.findViewById(R.id.list_view));
    }

    @Test
    public void selectTeachingMaterialOpens() {
        HomeWorkChapterKnowledgeSelectorUtils.select(caller, "01", "02", "03", "04");
        SelectTeachingMaterialShell screen = open(SelectTeachingMaterialShell.class);
        assertEquals("选择教材", text(screen, R.id.title));
        assertNotNull(screen.findViewById(R.id.grid_class));
    }
}
