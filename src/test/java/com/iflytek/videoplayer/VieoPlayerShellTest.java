package com.iflytek.videoplayer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.videoplayer.view.VieoPlayerShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The micro-lesson video player, started as McvAppHelper starts it for a local video. */
@RunWith(RobolectricTestRunner.class)
public class VieoPlayerShellTest {

    @Test
    public void opensAndBindsThePlayerOnceTheDecoderIsReady() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VieoPlayerShell.start(host, "/nofile/lesson.mp4", 0, "l1", "u1", "", true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        VieoPlayerShell shell = Robolectric.buildActivity(VieoPlayerShell.class, intent).setup().get();
        assertNotNull(shell.findViewById(R.id.videoPlayView));
        for (int i = 0; i < 150 && shell.mVideoPlayView == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shell.mVideoPlayView);
    }
}
