/*
 * Builds BaseShell and MyBaseActivity through Robolectric's full setup with no intent extras.
 * After setup, BaseShell must report itself shown and not destroyed, and it must be the shell
 * AppModule returns as displayed. That registration with the AppModule singleton therefore happens
 * during the lifecycle setup runs.
 */
package com.iflytek.elpmobile.framework.ui.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The framework's own shells, opened on their own as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class BaseShellScreensTest {

    @Test
    public void baseShellOpensAndIsTheDisplayedShell() {
        BaseShell shell = Robolectric.buildActivity(BaseShell.class).setup().get();
        assertTrue(shell.isShow());
        assertFalse(shell.isDestroyedFlag());
        assertSame(shell, AppModule.instace().getDisplayShell());
    }

    @Test
    public void myBaseActivityOpens() {
        MyBaseActivity activity = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
        // Only checks that creating the activity did not make it finish itself.
        assertFalse(activity.isFinishing());
    }
}
