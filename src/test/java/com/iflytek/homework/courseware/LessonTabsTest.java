package com.iflytek.homework.courseware;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabWidget;

import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.iflytek.homework.modules.login.start.TSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** From the app's start: the main shell's micro-lesson and courseware tabs show their pages when the teacher taps them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class LessonTabsTest {

    @Test
    public void lessonAndCoursewareTabsOpen() {
        Robolectric.buildActivity(TSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, next).setup().get();
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);

        tabs.getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.pager));

        tabs.getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.view_pager));
    }
}
