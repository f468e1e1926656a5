package com.iflytek;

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

import com.google.gson.Gson;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared base of the screen-opening tests: opens a screen with the intent its caller gives,
 * lets its requests come back, reads its views, and leaves the opened screens after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Leaves the opened screens, as the user does, so none stays registered for the app's messages. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that already finished itself
            }
        }
        opened.clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the screen with the intent (its class set), as Android would, and runs what it posted. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(app(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Opens the screen, lets its requests come back, and checks that it set its layout. */
    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        T activity = open(type, intent);
        settle();
        assertLaidOut(activity);
        return activity;
    }

    /** Opens the screen that the activity started last, checked to be of that class. */
    protected <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The screen's layout is set (a failed request may already have closed the screen). */
    protected static void assertLaidOut(Activity activity) {
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    /** Lets the screen's requests fail or come back and their callbacks run. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The latest toast, waiting up to five seconds for a request's callback to show it. */
    protected static String toast() {
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A screen that starts others, as the app's callers are activities. */
    protected static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The intent that the activity started last. */
    protected static Intent started(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** A signed-in teacher, stored the way the login screen does. */
    protected static void signIn() {
        Gson gson = new Gson();
        LoginModel.saveLoginModel(gson.fromJson("{\"data\":{\"id\":\"t1\",\"userName\":\"teacher\","
                + "\"displayName\":\"Teacher\"}}", LoginModel.class));
        UserInfoModel.saveUserInfoModel(gson.fromJson("{\"data\":{\"usertype\":0,\"schoolid\":\"s1\","
                + "\"bankname\":\"数学\",\"bankid\":\"03\"}}", UserInfoModel.class));
    }
}
