/*
 * Opens the electronic workbook screens in two ways. One is through a static starter whose intent
 * is caught from a caller activity; the other is with an intent built by hand that holds the ids a
 * caller passes. The title text and the key container view show that each screen laid itself out.
 * The two base shells are also checked to add themselves to their static activity lists when
 * created.
 */
package com.iflytek.commonlibrary.electronic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.Screens;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.electronic.common.ElectronicCardBaseShell;
import com.iflytek.commonlibrary.electronic.common.ElectronicQuestionBaseShell;

import org.junit.Test;

/** Opens the electronic workbook screens with the extras their callers pass. */
public class ElectronicScreensTest extends Screens {

    private final Activity caller = caller();

    @Test
    public void answerEditOpens() {
        // The starter takes no data, and the intent it sends is opened unchanged.
        ElectronicAnswerEditActivity.start(caller);
        Intent intent = started(caller);
        ElectronicAnswerEditActivity screen = open(ElectronicAnswerEditActivity.class, intent);
        assertEquals("编辑答案", text(screen, R.id.center_title));
        assertNotNull(screen.findViewById(R.id.ll_view_model_container));
    }

    @Test
    public void detailShowsItsTitle() {
        Intent intent = new Intent();
        // `cataid` and `title` are the extras the detail screen reads. The title extra must appear
        // in the title view, and the right-hand text is fixed.
        intent.putExtra("cataid", "c1");
        intent.putExtra("title", "Unit 1");
        ElectronicDetailShell screen = open(ElectronicDetailShell.class, intent);
        assertEquals("Unit 1", text(screen, R.id.title));
        assertEquals("下一步", text(screen, R.id.rightText));
    }

    @Test
    public void cardWithAnswerOpens() {
        Intent intent = new Intent();
        // The three ids are the only input. The screen is expected to set its fixed title and its
        // pager without waiting for any answer.
        intent.putExtra("shwid", "s1");
        intent.putExtra("bqueid", "b1");
        intent.putExtra("squeid", "q1");
        ElectronicCardWithAnswerPageShell screen = open(ElectronicCardWithAnswerPageShell.class, intent);
        assertEquals("答题详情", text(screen, R.id.title));
        assertNotNull(screen.findViewById(R.id.view_pager));
    }

    @Test
    public void baseShellsTrackTheirActivities() {
        ElectronicCardBaseShell card = open(ElectronicCardBaseShell.class, new Intent());
        ElectronicQuestionBaseShell question = open(ElectronicQuestionBaseShell.class, new Intent());
        // `activityList` is static on each base shell, so it holds every instance created and not
        // yet removed. Membership proves that `onCreate` registered the instance.
        assertTrue(ElectronicCardBaseShell.activityList.contains(card));
        assertTrue(ElectronicQuestionBaseShell.activityList.contains(question));
    }
}
