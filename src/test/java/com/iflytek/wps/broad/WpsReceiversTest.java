/*
 * Sends each office-app receiver an explicit broadcast carrying a file path and checks the state
 * it changes: the floating toolbar in FloatingFunc and the files OpenOfficeFileManager holds. The
 * steps depend on order. The file is registered first, resume shows the toolbar, a back key leaves
 * it shown, pause hides it, and close forgets the file.
 */
package com.iflytek.wps.broad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.wps.util.FloatingFunc;
import com.iflytek.wps.util.OpenOfficeFileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The office app's broadcasts about a file the app opened in it (extras "OpenFile", "CloseFile",
 * sent to the package named in "ThirdPackage"): resume shows the floating toolbar, pause hides it,
 * close forgets the file.
 */
@RunWith(RobolectricTestRunner.class)
public class WpsReceiversTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void send(Application app, Class<?> receiver, String key, String path) {
        // Addressing the Intent to one receiver class means only that receiver gets it. Idling the
        // main looper runs its onReceive before the caller asserts.
        Intent intent = new Intent().setComponent(new ComponentName(app, receiver));
        intent.putExtra(key, path);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resumePauseAndCloseFollowTheOfficeApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = folder.newFile("lesson.txt").getAbsolutePath();
        OpenOfficeFileManager.getInstance().openOfficeFile(path);
        assertTrue(OpenOfficeFileManager.getInstance().contains(path));

        send(app, WpsOnResumeReceiver.class, "OpenFile", path);
        // Advances the main looper by a second so any work the resume receiver posted or delayed
        // runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(FloatingFunc.isToolbarShown());

        // A back-key broadcast for the same file must leave the toolbar shown.
        send(app, BackKeyReceiver.class, "OpenFile", path);
        assertTrue(FloatingFunc.isToolbarShown());

        send(app, WpsOnPauseReceiver.class, "OpenFile", path);
        assertFalse(FloatingFunc.isToolbarShown());

        send(app, CloseReceiver.class, "CloseFile", path);
        assertFalse(OpenOfficeFileManager.getInstance().contains(path));
    }
}
