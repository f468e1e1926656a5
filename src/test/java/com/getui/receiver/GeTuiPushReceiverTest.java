package com.getui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.commonlibrary.dialogs.ShowHtmlDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push SDK's message broadcast (action 10001 with a payload) reaches the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class GeTuiPushReceiverTest {

    private static void push(Application app, String json) {
        Intent intent = new Intent().setComponent(new ComponentName(app, GeTuiPushReceiver.class));
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPublicNoticeOpensTheHtmlPage() {
        Application app = RuntimeEnvironment.getApplication();
        push(app, "{\"type\":0,\"content\":\"http://127.0.0.1:8080/notice.html\"}");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowHtmlDialog.class.getName(), shown.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/notice.html", shown.getStringExtra("url"));

        // A message for another user is dropped.
        push(app, "{\"type\":1,\"userid\":\"someone-else\",\"content\":\"http://127.0.0.1:8080/x.html\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
