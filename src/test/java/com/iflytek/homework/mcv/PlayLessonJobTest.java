/*
 * Covers two player screens. The first test follows a seeded lesson from 我的微课 to McvDetailsCheck,
 * then to VieoPlayerShell through the details picture. It checks that the VideoView got the
 * lesson's file address and that the test's file host serves that address. The second test builds
 * the VieoPlayerShell of this package directly and waits for its progress dialog to close.
 */
package com.iflytek.homework.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.videoplayer.view.VieoPlayerShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 微课 -> 我的微课 -> a lesson -> its picture: the video player plays the lesson's file from the file host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class PlayLessonJobTest {

    // A depth-first search in child order that returns the first VideoView found, or null when the
    // tree has none.
    private static VideoView video(View v) {
        if (v instanceof VideoView) {
            return (VideoView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoView found = video(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void teacherPlaysAVideoLesson() throws Exception {
        String url = "http://fs.example/lessons/l101.mp4";
        Jobs.startBackend();
        // This overwrites the filename that lesson() set, so the player's URI can be compared with
        // a known address.
        MyLessonsJobTest.lesson("两位数乘法的验算").addProperty("filename", url);
        Activity main = Lessons.mainOnTab(1);
        main.findViewById(R.id.headtab2).performClick();
        Jobs.settle();
        Lessons.row(Lessons.page(main, MyMcvListFragment.class), "两位数乘法的验算").performClick();
        McvDetailsCheck details = Lessons.open(McvDetailsCheck.class);
        // A lesson of 我的微课 was sent to no one: no 听懂了 / 没听懂 / 未观看.
        org.junit.Assert.assertNull(Jobs.withText(details.getWindow().getDecorView(), "听懂了"));
        details.findViewById(R.id.mcvitem_details_headPic).performClick();
        Jobs.settle();
        VieoPlayerShell player = Lessons.open(VieoPlayerShell.class);
        // mVideoPlayView may be set later than setup, and its VideoView may appear later still, so
        // both are awaited.
        Jobs.waitFor("the player", () -> player.mVideoPlayView != null && video(player.mVideoPlayView) != null);
        VideoView view = video(player.mVideoPlayView);
        // The shadow records the URI the player gave the VideoView.
        assertEquals(url, shadowOf(view).getVideoURIString());
        // Opening the address goes to the test backend's file host. The body is expected to name
        // the file.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("l101.mp4"));
        }
    }

    /** The older player without its decoder: a failed download of it closes its progress instead of blocking the screen. */
    @Test
    public void aFailedDecoderDownloadClosesItsProgress() {
        Jobs.startBackend();
        Intent intent = new Intent().putExtra("filename", "http://fs.example/lessons/l101.mp4");
        // The fully qualified class is this package's player, not the one imported above. The
        // latest dialog right after setup must be its ProgressDialog.
        Robolectric.buildActivity(com.iflytek.homework.mcv.VieoPlayerShell.class, intent).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Jobs.waitFor("the progress to close", () -> !progress.isShowing());
    }
}
