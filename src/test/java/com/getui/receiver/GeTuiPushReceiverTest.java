package com.getui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iflytek.commonlibrary.dialogs.ShowHtmlDialog;
import com.iflytek.homework.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages reach the app as the push SDK delivers them: a broadcast of the manifest's action. */
@RunWith(RobolectricTestRunner.class)
public class GeTuiPushReceiverTest {

    private static void push(Application app, String json) {
        Intent intent = new Intent("com.igexin.sdk.action.homework").setPackage(app.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes());
        app.sendBroadcast(intent);
        Jobs.settle();
    }

    @Test
    public void pushedMessagesReachTheLoggedInTeacher() {
        Jobs.login();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the login opened
        }

        push(app, "{\"type\":3,\"userid\":\"10001\",\"content\":\"hi\",\"text\":\"%7B%7D\"}");
        assertEquals("您有一条新消息", Jobs.toast());
        push(app, "{\"type\":2,\"userid\":\"10001\",\"content\":\"明天停课\"}");
        assertEquals("明天停课", Jobs.toast());

        push(app, "{\"type\":0,\"content\":\"http://127.0.0.1:8080/notice.html\"}");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowHtmlDialog.class.getName(), shown.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/notice.html", shown.getStringExtra("url"));

        // A message for another user, and one without content, are dropped.
        push(app, "{\"type\":1,\"userid\":\"10002\",\"content\":\"http://127.0.0.1:8080/x.html\"}");
        push(app, "{\"type\":1,\"userid\":\"10001\",\"content\":\"\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
