/*
 * Builds each screen through the shared open helper inherited from Screens, with an empty intent
 * or one that carries the extras the screen reads, and asserts that a view from its layout is
 * present. The Config swaps in the RealTabHost shadows for every test in the class. Each test is
 * independent and only reads views; nothing is clicked.
 */
package com.iflytek.homework.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.iflytek.Screens;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.common_ui.ImageItemShell;
import com.iflytek.homework.integral.HellperActivity;
import com.iflytek.homework.modules.errornotebook.ErrorNoteBookStuShell;
import com.iflytek.homework.notifition.ShellNotification;
import com.iflytek.homework.settings.SettingsActivity;
import com.iflytek.homework.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Opens the start and core screens the way their callers do, with no user logged in and no
 * backend, and checks that each one shows its layout.
 */
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartCoreScreensTest extends Screens {

    @Test
    public void hellperActivityShowsTheHelpPage() {
        // Only the presence of the help layout's view is checked, so the screen needs no extras.
        HellperActivity shell = open(HellperActivity.class, new Intent());
        assertNotNull(shell.findViewById(R.id.fh));
    }

    @Test
    public void imageItemShellShowsItsTitle() {
        Intent intent = new Intent();
        // The image preview reads a list of picture paths under "urls" and a start page under
        // "index"; the two paths here are what the page count below is checked against.
        intent.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("file:///sdcard/a.png", "file:///sdcard/b.png")));
        intent.putExtra("index", 0);
        ImageItemShell shell = open(ImageItemShell.class, intent);
        // The title is set by the screen itself, not taken from the intent.
        assertEquals("图片预览", ((TextView) shell.findViewById(R.id.center_title)).getText().toString());
        // The pager holds one page per path, so two paths give a count of 2.
        assertEquals(2, ((ViewPager) shell.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void errorNoteBookStuShellShowsItsTitle() {
        ErrorNoteBookStuShell shell = open(ErrorNoteBookStuShell.class, new Intent());
        assertNotNull(shell.findViewById(R.id.center_title));
    }

    @Test
    public void shellNotificationLoadsTheList() {
        ShellNotification shell = open(ShellNotification.class, new Intent());
        assertNotNull(shell.findViewById(R.id.notification_content_fragm));
    }

    @Test
    public void wxEntryActivityOpens() {
        WXEntryActivity shell = open(WXEntryActivity.class, new Intent());
        // Nothing of the layout is checked here, so the test passes as long as creating and
        // starting the activity does not throw.
        assertNotNull(shell);
    }

    @Test
    public void settingsActivityShowsTheCacheRow() {
        SettingsActivity shell = open(SettingsActivity.class, new Intent());
        // The cache-clearing row being found shows the settings layout was inflated.
        assertNotNull(shell.findViewById(R.id.clearcache_tv));
    }
}
