/*
 * Smoke-tests two micro-lesson shells by building each with the intent its caller would send, once
 * a teacher has been stored as logged in. A test passes only if the shell's base layout is found
 * and holds at least one child, which shows the screen's content was attached.
 */
package com.iflytek.homework.mcv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.homework.R;
import com.iflytek.homework.mcv.comment.CommentShell;
import com.iflytek.homework.mcv.question.AnimaMcvPlayShell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens each micro-lesson screen the way its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class McvScreensTest {

    /** The screens come after login: a signed-in teacher, stored the way the login screen does. */
    @Before
    public void signIn() {
        // Both models are parsed from JSON of the same {"data":{...}} shape and saved before any
        // shell is built.
        Gson gson = new Gson();
        LoginModel.saveLoginModel(gson.fromJson("{\"data\":{\"id\":\"t1\",\"userName\":\"teacher\"}}", LoginModel.class));
        UserInfoModel.saveUserInfoModel(gson.fromJson("{\"data\":{\"usertype\":0,\"schoolid\":\"s1\"}}", UserInfoModel.class));
    }

    /**
     * This field is built when the test instance is constructed, which happens before signIn runs.
     * It is a plain Activity, so it needs no login and serves only as the Context for the intents.
     */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The activity runs through its whole create, start and resume setup first, and the test fails
     * if the given view id is then absent.
     */
    private Activity open(Class<? extends Activity> type, Intent intent, int mainView) {
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        assertNotNull(a.findViewById(mainView));
        return a;
    }

    /** A shell whose actor fills the base layout. */
    private void openShell(Class<? extends Activity> type, Intent intent) {
        Activity a = open(type, intent, R.id.baselinelayout);
        // An empty base layout fails the test even though the layout itself exists.
        assertTrue(((ViewGroup) a.findViewById(R.id.baselinelayout)).getChildCount() > 0);
    }

    @Test
    public void comment() {
        openShell(CommentShell.class, new Intent(from, CommentShell.class).putExtra("lessonId", "1").putExtra("ismy", true));
    }

    @Test
    public void animaMcvPlay() {
        openShell(AnimaMcvPlayShell.class, new Intent(from, AnimaMcvPlayShell.class).putExtra("lessonid", "1"));
    }
}
