package com.iflytek.commonlibrary.studycenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.studycenter.mcv_understand_studs.McvStudentsSeeActi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens the study-centre screens the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterScreensTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Leaves the opened screens, as the user does, so none stays registered for the app's messages. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(app(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        T activity = controller.get();
        settle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildCount() > 0);
        return activity;
    }

    /** Lets the screen's requests to the unreachable server fail and their callbacks run. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }



    @Test
    public void studentsSeeOpens() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        McvStudentsSeeActi.start(caller, McvStudentsSeeActi.TYPE_NOT_UNDERSTAND, "d1", "chapter", true);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        Activity activity = open(McvStudentsSeeActi.class, intent);
        assertTrue(shows(activity.getWindow().getDecorView(), "chapter - 没听懂"));
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
