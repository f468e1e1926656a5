package com.iflytek.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.iflytek.commonlibrary.utils.SafeUtils;
import com.iflytek.homework.modules.login.LoginShell;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.iflytek.homework.modules.login.start.TSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does: the backend stand-in, the Application, then the launcher. The
 * splash opens the main shell after two seconds. On a fresh install no teacher is stored, so the
 * main screen's start requests come back with -9000 and it answers with its login prompt; its
 * button leads to the login screen. After logging in with the account of stubs/server/data.json
 * the main screen shows that teacher's name, subject and homework tab. The test prints what each
 * screen shows and saves a screenshot of the main screen (target/start-screen.png). This is the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class AppStartTest {

    @Test
    public void splashOpensTheMainShellWhichAsksForALoginThenShowsTheTeacher() throws Exception {
        Jobs.startBackend();
        Activity splash = Robolectric.buildActivity(TSplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.iv_bg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFragmentShell.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainFragmentShell.class, next).setup().get();
        Intent[] prompt = new Intent[1];
        Jobs.waitFor("the login prompt", () -> (prompt[0] = Jobs.started(SafeUtils.class)) != null);
        Robolectric.buildActivity(SafeUtils.class, prompt[0]).setup();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("Screen: login prompt\n" + Jobs.text(dialog));
        assertTrue(Jobs.text(dialog).contains("温馨提醒"));
        dialog.findViewById(R.id.confirm).performClick();
        Jobs.waitFor("the login screen", () -> Jobs.started(LoginShell.class) != null);

        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        Jobs.settle();
        String text = Jobs.text(main);
        System.out.println("Screen: " + main.getClass().getName() + "\n" + text);
        saveScreenshot(main.getWindow().getDecorView(), new File("target/start-screen.png"));
        assertTrue(text.contains("王芳"));
        assertTrue(text.contains("数学"));
        assertTrue(text.contains("布置作业"));
    }

    private static void saveScreenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
