package com.iflytek.commonlibrary.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opens the question bank card as the analysis screens start it (no list: it fetches the detail). */
@RunWith(RobolectricTestRunner.class)
public class BankScreensTest {

    @Test
    public void cardWithAnswerOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankCardPageWithAnswerShell.class);
        intent.putExtra("shwid", "s1");
        intent.putExtra("mainId", "m1");
        intent.putExtra("fromAnalysis", true);
        BankCardPageWithAnswerShell screen = Robolectric.buildActivity(BankCardPageWithAnswerShell.class, intent).setup().get();
        assertEquals("作业详情", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertNotNull(screen.findViewById(R.id.view_pager));
    }
}
