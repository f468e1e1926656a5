/*
 * Starts UpdateService with the manual check command, the way a caller would, then runs the
 * service by hand and waits for the static check listener to report. With no update server
 * reachable, the result must be onNoNewVersion and nothing else. The listener lives in a static
 * field, so it is set before the start and cleared before the assertion.
 */
package com.iflytek.commonlibrary.module.update.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the update service with the manual check command, as the settings screen does. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Test
    public void manualCheckWithoutServerReportsNoNewVersion() throws Exception {
        // Each callback appends its own word, so two calls would show up as a joined string and
        // fail the equality check.
        final StringBuilder result = new StringBuilder();
        UpdateService.setmOnCheckUpdateListener(new UpdateService.OnCheckUpdateListener() {
            @Override
            public void onNewVersion(CheckUpdateModel.DataBean checkUpdateInfo, boolean hasDownloadedVersion) {
                result.append("new");
            }

            @Override
            public void onNoNewVersion() {
                result.append("none");
            }
        });
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateService.start(caller, UpdateService.CMD_MANUAL_UPDATE);
        // start only records the service intent on the caller. buildService then creates the
        // service and delivers that same intent to it.
        Intent intent = shadowOf(caller).getNextStartedService();
        assertNotNull(intent);
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        // Polls up to 200 times at 50 ms, about 10 seconds. Each turn idles the main looper so
        // that results posted there get delivered, and the loop stops at the first callback.
        for (int i = 0; i < 200 && result.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cleared before the assertion, so a failed check still leaves no listener in the static
        // field for other tests.
        UpdateService.setmOnCheckUpdateListener(null);
        assertEquals("none", result.toString());
    }
}
