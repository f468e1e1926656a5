/*
 * Tests of scanning QR codes from the logged-in main screen, checked against the backend's
 * classroom data. scan() presses the scan button, builds the capture screen from the intent
 * started for a result, feeds it decoded text, then hands the capture's result back to the main
 * screen. Code 1001 logs a big screen in, code 1008 shares a web document, and other text is
 * refused. room() returns the live classroom object, so each check sees the current state.
 */
package com.iflytek.homework.qr_code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.modules.login.MainFragmentShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** Scanning a QR code from the main screen: logging a big screen in, sharing from the web, and a code that is neither. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class QrCodeJobTest {

    /** Presses 扫一扫 on the main screen and lets the capture screen read the given text. */
    private static void scan(Activity main, String text) {
        main.findViewById(R.id.iv_qrcode).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The capture screen must be the one started for a result, or no result would reach the
        // main screen.
        assertEquals(TeacherQRActivity.class.getName(), started.intent.getComponent().getClassName());
        TeacherQRActivity capture = Robolectric.buildActivity(TeacherQRActivity.class, started.intent).setup().get();
        // handleDecode is called directly with the text, so no camera frame is needed.
        capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        assertTrue(capture.isFinishing());
        // The result is forwarded only after the capture has finished, so its result code and
        // intent are final.
        shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static JsonObject room() {
        return Backend.data.getAsJsonObject("classroom");
    }

    @Test
    public void theBigScreenIsLoggedInAndAWebShareIsSent() {
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        Jobs.settle();

        scan(main, "{\"code\":1001,\"key\":\"screen-8a31\"}");
        // Advances the main looper clock by 600 ms, so tasks delayed after the result run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Jobs.waitFor("the big screen login", () -> "扫码登录成功".equals(Jobs.toastText()));
        // The record is stored under the key from the scanned code.
        JsonObject screen = room().getAsJsonObject("bigScreens").getAsJsonObject("screen-8a31");
        assertEquals("10001", screen.get("userid").getAsString());
        assertEquals("wangfang", screen.get("username").getAsString());
        assertTrue(screen.get("loggedIn").getAsBoolean());

        scan(main, "{\"code\":1008,\"data\":{\"id\":\"ws-7001\"}}");
        Jobs.waitFor("the web share", () -> "分享成功".equals(Jobs.toastText()));
        JsonArray shared = room().getAsJsonArray("sharedDocs");
        // The share is checked on the last entry added to sharedDocs.
        JsonObject last = shared.get(shared.size() - 1).getAsJsonObject();
        assertEquals("doc-7101", last.get("docid").getAsString());
        assertEquals("3001,3002", last.get("classids").getAsString());
        Jobs.waitFor("the web page's answer", () -> {
            // The answers array is read while holding the lock on Backend.class.
            synchronized (Backend.class) {
                return room().getAsJsonArray("webShareAnswers").toString().contains("10001-share");
            }
        });
    }

    @Test
    public void anotherTeachersShareAndAStrangeCodeAreRefused() {
        Activity main = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup().get();
        Jobs.settle();
        // The count before scanning shows that neither scan below adds a shared document.
        int before = room().getAsJsonArray("sharedDocs").size();

        scan(main, "{\"code\":1008,\"data\":{\"id\":\"ws-7002\"}}");
        Jobs.waitFor("the refusal", () -> "请用自己账号分享".equals(Jobs.toastText()));
        // Text that is not a classroom code is refused as an invalid code.
        scan(main, "https://example.org/not-a-classroom-code");
        Jobs.waitFor("the invalid code", () -> "无效的二维码".equals(Jobs.toastText()));
        assertEquals(before, room().getAsJsonArray("sharedDocs").size());
    }
}
