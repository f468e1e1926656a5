package com.iflytek.commonlibrary.schoolcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Opens the school-contact screens the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class SchoolContactScreensTest {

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

    /** The latest toast, waiting up to five seconds for the failed request's callback to show it. */
    private static String toast() {
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        return ShadowToast.getTextOfLatestToast();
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
    public void systemMessageOpens() {
        Activity activity = open(SystemMessageActivity.class, new Intent());
        assertEquals("系统消息", text(activity, R.id.center_title));
        assertEquals("清空", text(activity, R.id.finish));
    }
}
