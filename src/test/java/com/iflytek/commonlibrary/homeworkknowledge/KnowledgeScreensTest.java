/*
 * Starts the chapter tree picker with the seven-argument select and the teaching material picker
 * with the four-argument one. It then opens the started screen through the Screens helpers and
 * checks its title, confirm text and list or grid view.
 */
package com.iflytek.commonlibrary.homeworkknowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.iflytek.Screens;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.ChooseKnowledgeChapterTreeActivity;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.SelectTeachingMaterialShell;

import org.junit.Test;

/** Opens the chapter and teaching material pickers the way HomeWorkChapterKnowledgeSelectorUtils starts them. */
public class KnowledgeScreensTest extends Screens {

    /**
     * Field initialisers run for each JUnit test instance, so each test gets its own caller
     * activity.
     */
    private final Activity caller = caller();

    @Test
    public void chooseChapterTreeOpens() {
        HomeWorkChapterKnowledgeSelectorUtils.select(caller, "01", "02", "03", "04", "Book", false, true);
        // Opening by class from the caller's started intent fails if select starts a different
        // screen or none.
        ChooseKnowledgeChapterTreeActivity screen = openStarted(caller, ChooseKnowledgeChapterTreeActivity.class);
        assertEquals("选择章节", text(screen, R.id.title));
        assertEquals("确定", text(screen, R.id.rightText));
        assertNotNull(screen.findViewById(R.id.list_view));
    }

    @Test
    public void selectTeachingMaterialOpens() {
        HomeWorkChapterKnowledgeSelectorUtils.select(caller, "01", "02", "03", "04");
        SelectTeachingMaterialShell screen = openStarted(caller, SelectTeachingMaterialShell.class);
        assertEquals("选择教材", text(screen, R.id.title));
        assertNotNull(screen.findViewById(R.id.grid_class));
    }
}
