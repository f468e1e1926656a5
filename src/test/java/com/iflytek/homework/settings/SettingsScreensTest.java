package com.iflytek.homework.settings;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.homework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the settings screens the way their callers do and checks their main views.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void settingsActivityShowsTheCacheRow() {
        SettingsActivity shell = open(SettingsActivity.class, intent(SettingsActivity.class));
        assertNotNull(shell.findViewById(R.id.clearcache_tv));
    }
}
