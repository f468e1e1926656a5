package com.iflytek.homework.volume;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens the volume (paper) answer-card screens as the homework records start them. */
@RunWith(RobolectricTestRunner.class)
public class VolumeScreensTest {

    /** The screen's layout is set (a failed request may already have closed the screen). */
    static void assertInflated(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        org.junit.Assert.assertTrue(content.getChildCount() > 0);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void mainCardOpensForADraft() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VolumeMainCardActivity.start(host, "d1", 3000);
        assertInflated(open(VolumeMainCardActivity.class, shadowOf(host).getNextStartedActivity()));
    }

    @Test
    public void cardDetailOpens() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VolumeCardDetailActivity.start(host, "期中测试", 1, 1, "{}");
        assertInflated(open(VolumeCardDetailActivity.class, shadowOf(host).getNextStartedActivity()));
    }
}
