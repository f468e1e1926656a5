package com.iflytek.homework.settings;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.iflytek.Screens;
import com.iflytek.homework.R;

import org.junit.Test;

/**
 * Opens the settings screens the way their callers do and checks their main views.
 */
public class SettingsScreensTest extends Screens {

    @Test
    public void settingsActivityShowsTheCacheRow() {
        SettingsActivity shell = open(SettingsActivity.class, new Intent());
        assertNotNull(shell.findViewById(R.id.clearcache_tv));
    }
}
