package com.iflytek.commonlibrary.volumedetaillook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.volumedetaillook.activity.VolumeDetailLookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens the volume answer view as the analysis screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class VolumeDetailLookScreensTest {

    @Test
    public void opensFromAnalysis() {
        // An address where nothing listens: this test opens the screen only (the backend may be up in this JVM).
        com.iflytek.elpmobile.utils.IniUtils.putString("baseurl", "http://127.0.0.1:9/");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VolumeDetailLookActivity.startFromAnalysis(caller, "Paper", 0, 0, "s1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        VolumeDetailLookActivity screen = Robolectric.buildActivity(VolumeDetailLookActivity.class, intent).setup().get();
        assertEquals("Paper", ((TextView) screen.findViewById(R.id.center_title)).getText().toString());
        assertNotNull(screen.findViewById(R.id.webview));
        com.iflytek.elpmobile.utils.IniUtils.clear("baseurl");
    }
}
