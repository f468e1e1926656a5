/*
 * Tests the main screen's cast control with and without the DeskShare package installed. Without
 * the package, a prompt offers the download, and the test waits for an ACTION_VIEW install intent
 * whose file must match, byte for byte, the apk the backend serves. With the package installed
 * through Robolectric's package manager, the click starts its MainActivity with the teacher's id.
 * Broadcasts to the app's receiver then switch the control between a spinner and a casting icon.
 */
package com.iflytek.homework.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.modules.login.MainFragmentShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

/** Casting the phone screen from the main screen's 投屏 control. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CastJobTest {

    // The package the main screen checks for and launches.
    private static final String DESK_SHARE = "com.iflytek.rtmp.DeskShare";

    @Test
    public void withoutTheCastAppItIsDownloadedForInstalling() throws Exception {
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        // Lets the main screen's startup work finish before the control is clicked.
        Jobs.settle();
        main.findViewById(R.id.rl_cast).performClick();
        assertTrue(Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否下载投屏应用？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();

        Intent[] found = new Intent[1];
        // Started activities are drained one by one until an ACTION_VIEW intent appears, so any
        // other intents the screen starts first are skipped.
        Jobs.waitFor("the installer", () -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        // This MIME type hands the downloaded file to the package installer.
        assertEquals("application/vnd.android.package-archive", found[0].getType());
        File apk = new File(found[0].getData().getPath());
        File served = new File(Backend.files, "aliba/homework_apk/RTMPDeskShare/RTMPDeskShare.apk");
        // Equal bytes show the whole served apk was saved at the path the install intent names.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void theCastAppStartsAndItsStateShowsOnTheControl() {
        PackageInfo app = new PackageInfo();
        app.packageName = DESK_SHARE;
        app.versionCode = 5;
        app.versionName = "5.0";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = DESK_SHARE;
        // Once the package is registered, the click launches it instead of offering the download.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);

        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        Jobs.settle();
        main.findViewById(R.id.rl_cast).performClick();
        Intent cast = shadowOf(main).getNextStartedActivity();
        assertEquals(DESK_SHARE, cast.getComponent().getPackageName());
        assertEquals("com.activity.MainActivity", cast.getComponent().getClassName());
        // The signed-in teacher's id, 10001, is passed as the userid extra.
        assertEquals("10001", cast.getStringExtra("userid"));

        // The cast app reports its state to the app's receiver.
        main.sendBroadcast(new Intent("com.iflytek.homework.intents.receiver").putExtra("action", "connecting_cast"));
        // connecting_cast shows the loading spinner. hidden then shows the casting icon with the
        // discast drawable.
        Jobs.waitFor("the spinner", () -> main.findViewById(R.id.iv_loadcast).getVisibility() == View.VISIBLE);
        main.sendBroadcast(new Intent("com.iflytek.homework.intents.receiver").putExtra("action", "hidden"));
        Jobs.waitFor("the casting icon", () -> main.findViewById(R.id.iv_cast).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.homework_main_icon_discast, shadowOf(main.findViewById(R.id.iv_cast).getBackground()).getCreatedFromResId());
        // Jobs.next returns the next intent aimed at the main screen, and its index extra must be
        // 2.
        Intent courseware = Jobs.next(MainFragmentShell.class);
        assertEquals(2, courseware.getIntExtra("index", -1));
    }
}
