/*
 * Opens each courseware screen with the intent its own static starter issues and checks that the
 * screen's main view exists. signIn saves a logged-in teacher and her user info before every test,
 * since these screens run after login. The starter is called with a plain caller activity,
 * openStarted reads the intent that was issued and builds the target activity through the full
 * Robolectric lifecycle.
 */
package com.iflytek.homework.courseware;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens each lesson/courseware screen the way its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareScreensTest {

    /** The screens come after login: a signed-in teacher, stored the way the login screen does. */
    @Before
    public void signIn() {
        Gson gson = new Gson();
        LoginModel.saveLoginModel(gson.fromJson("{\"data\":{\"id\":\"t1\",\"userName\":\"teacher\"}}", LoginModel.class));
        UserInfoModel.saveUserInfoModel(gson.fromJson("{\"data\":{\"usertype\":0,\"schoolid\":\"s1\"}}", UserInfoModel.class));
    }

    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * setup runs the activity through create, start and resume, so the layout is inflated before
     * the view lookup.
     */
    private void open(Class<? extends Activity> type, Intent intent, int mainView) {
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        assertNotNull(a.findViewById(mainView));
    }

    private void openStarted(Class<? extends Activity> type, int mainView) {
        // Takes the intent most recently started from the caller and not yet read, so the starter
        // must run before this call.
        open(type, shadowOf(from).getNextStartedActivity(), mainView);
    }

    @Test
    public void chooseChapter() {
        // Chapter code and name passed as its caller does; the screen is expected to show its
        // catalog grid.
        CoursewareChooseChapterActivity.startActivity(from, "01010101", "Unit 1");
        openStarted(CoursewareChooseChapterActivity.class, R.id.grid_catalog);
    }

}
