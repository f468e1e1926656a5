/*
 * Robolectric tests that deliver push payloads as broadcasts and check the outcome: toasts, the
 * page started for an HTML notice, which messages are dropped, and the stored list as the message
 * screen shows, deletes and clears it. Each payload is JSON whose type selects the handling. The
 * tests expect a userid, when present, to match the logged-in teacher.
 */
package com.getui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.db.dao.GeTuiDao;
import com.iflytek.commonlibrary.dialogs.ShowHtmlDialog;
import com.iflytek.commonlibrary.getuimessage.GeTuiMessageShell;
import com.iflytek.commonlibrary.models.GeTuiInfo;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.modules.login.MainFragmentShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push messages reach the app as the push SDK delivers them: a broadcast of the manifest's action. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class GeTuiPushReceiverTest {

    private static void push(Application app, String json) {
        // Targeted at the app's own package with the action extra and payload bytes. Jobs.settle
        // runs before returning so callers assert on the handled result.
        Intent intent = new Intent("com.igexin.sdk.action.homework").setPackage(app.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes());
        app.sendBroadcast(intent);
        Jobs.settle();
    }

    // Contents of every stored record, one per line, or an empty string when none remain.
    private static String stored() {
        StringBuilder out = new StringBuilder();
        for (GeTuiInfo info : new GeTuiDao(null).findAll()) {
            out.append(info.getContent()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void pushedMessagesReachTheLoggedInTeacher() {
        Jobs.login();
        Application app = RuntimeEnvironment.getApplication();
        // Drains the activities the login started so later checks see only those a push opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the login opened
        }

        // Type 3 shows a generic toast; type 2 shows its own content.
        push(app, "{\"type\":3,\"userid\":\"10001\",\"content\":\"hi\",\"text\":\"%7B%7D\"}");
        assertEquals("您有一条新消息", Jobs.toast());
        push(app, "{\"type\":2,\"userid\":\"10001\",\"content\":\"明天停课\"}");
        assertEquals("明天停课", Jobs.toast());

        // Type 0 without a userid still opens the HTML page, with the content as its url.
        push(app, "{\"type\":0,\"content\":\"http://127.0.0.1:8080/notice.html\"}");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowHtmlDialog.class.getName(), shown.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/notice.html", shown.getStringExtra("url"));

        // A message for another user, and one without content, are dropped.
        push(app, "{\"type\":1,\"userid\":\"10002\",\"content\":\"http://127.0.0.1:8080/x.html\"}");
        push(app, "{\"type\":1,\"userid\":\"10001\",\"content\":\"\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The messages that reached the teacher are kept; the message list (系统消息) shows them, deletes one and clears them. */
    @Test
    public void theMessageListShowsThePushedMessages() {
        // Opens the main screen with the login's intent, then settles before pushing.
        Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup();
        Jobs.settle();
        Application app = RuntimeEnvironment.getApplication();
        push(app, "{\"type\":2,\"userid\":\"10001\",\"sender\":\"教务处\",\"content\":\"周五下午教研活动\"}");
        push(app, "{\"type\":2,\"userid\":\"10001\",\"sender\":\"年级组\",\"content\":\"期中考试安排已发布\"}");
        // The third message goes to another teacher and must appear neither in the list nor in
        // storage.
        push(app, "{\"type\":2,\"userid\":\"10002\",\"sender\":\"教务处\",\"content\":\"给另一位老师的消息\"}");

        GeTuiMessageShell shell = Robolectric.buildActivity(GeTuiMessageShell.class).setup().get();
        assertTrue(Jobs.text(shell).contains("系统消息"));
        ListView list = ((PullToRefreshListView) shell.findViewById(R.id.listview)).getRefreshableView();
        StringBuilder rows = new StringBuilder();
        View newest = null;
        // Renders every adapter row and remembers the first one holding the newer message, for the
        // delete click below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(Jobs.text(row));
            newest = newest == null && Jobs.text(row).contains("期中考试安排已发布") ? row : newest;
        }
        String shown = rows.toString();
        assertTrue(shown, shown.contains("年级组") && shown.contains("教务处"));
        // The newer message is listed above the older one.
        assertTrue(shown, shown.indexOf("期中考试安排已发布") < shown.indexOf("周五下午教研活动"));
        assertFalse(shown.contains("给另一位老师的消息"));
        assertFalse(stored().contains("给另一位老师的消息"));

        // Deleting one row removes only that record.
        newest.findViewById(R.id.del).performClick();
        assertFalse(stored().contains("期中考试安排已发布"));
        assertTrue(stored().contains("周五下午教研活动"));
        // Clearing through the button labelled 清空 leaves nothing stored.
        Jobs.clickText(shell.getWindow().getDecorView(), "清空");
        assertEquals("", stored());
    }
}
