/*
 * Runs the light-classroom flow against the backend and its WebSocket peer. A cast app is
 * registered as installed and the peer's address is written with WsUrlUtils. The main screen's
 * cast button and a hidden-action broadcast then lead to a connection, and the backend's received
 * array collects each command the app sends. The test follows the Intent back to the shell's 课件
 * tab, opens the PC whiteboard and draws one stroke, then opens the PC's PPT and turns a page.
 * After each step it waits for the matching command to reach the PC.
 */
package com.iflytek.wps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.iflytek.online.net.LightClassConnectManger;
import com.iflytek.online.net.WsUrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.WsPeer;

/** The light classroom: once the cast app has joined the PC, the courseware tab opens the PC's whiteboard and draws on it, and opens the PPT open on the PC and turns its page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class LightClassJobTest {

    @Test
    public void thePcWhiteboardTakesTheStrokesAndThePcsPptOpensPageByPage() throws Exception {
        Jobs.startBackend();
        // What the cast app leaves for the app when it joins the PC: the PC's message service.
        WsUrlUtils.writeWsUrl("ws://127.0.0.1:" + WsPeer.port() + "/chat");
        // Only the package name, version code and application info are filled in, then the package
        // is registered with Robolectric's package manager, so a lookup by this name finds it.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.iflytek.rtmp.DeskShare";
        app.versionCode = 5;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);

        ActivityController<MainFragmentShell> shell = Robolectric.buildActivity(MainFragmentShell.class, Jobs.login()).setup();
        Activity main = shell.get();
        Jobs.settle();
        main.findViewById(R.id.rl_cast).performClick();
        // Sends the receiver's hidden action; after it the connection manager is expected to
        // report a connection.
        main.sendBroadcast(new Intent("com.iflytek.homework.intents.receiver").putExtra("action", "hidden"));
        Jobs.waitFor("the light classroom", () -> LightClassConnectManger.getInstance().isConnect());
        JsonArray received = Backend.data.getAsJsonObject("classroom").getAsJsonObject("lightClass").getAsJsonArray("received");
        Jobs.waitFor("the connect command", () -> seen(received, "\"sortid\":\"connect\""));

        // Drains every started Intent and keeps the last one aimed at MainFragmentShell, dropping
        // the others started along the way.
        Intent again = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainFragmentShell.class.getName())) {
                again = next;
            }
        }
        // MainFragmentShell is a single task: the intent comes back to the open main screen, on its 课件 tab.
        assertEquals(2, again.getIntExtra("index", -1));
        shell.newIntent(again);
        Activity courseware = main;
        // Polls isShown rather than just finding the view, because the button only counts once the
        // tab switch has laid it out visibly.
        Jobs.waitFor("the PC buttons", () -> {
            View b = courseware.findViewById(R.id.ll_open_white_board);
            return b != null && b.isShown();
        });
        courseware.findViewById(R.id.ll_open_white_board).performClick();
        // peekNextStartedActivity leaves the Intent queued, so Jobs.next can still take it
        // afterwards.
        Jobs.waitFor("the PC's board", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(PcWhiteBoardActivity.class.getName());
        });
        Intent boardIntent = Jobs.next(PcWhiteBoardActivity.class);
        assertEquals(WsPeer.BOARD_WIDTH, boardIntent.getIntExtra("board_width", 0));
        Jobs.waitFor("the start command", () -> seen(received, "\"sortid\":\"start\""));

        PcWhiteBoardActivity board = Robolectric.buildActivity(PcWhiteBoardActivity.class, boardIntent).setup().get();
        Jobs.settle();
        board.findViewById(R.id.paintLayout).performClick();
        View paint = paintView(board);
        // One stroke of down, move and up from 64,36 through 128,72 to 192,108; the wait expects a
        // pen command and a state 3 entry on the PC side.
        touch(paint, MotionEvent.ACTION_DOWN, 64, 36);
        touch(paint, MotionEvent.ACTION_MOVE, 128, 72);
        touch(paint, MotionEvent.ACTION_UP, 192, 108);
        Jobs.waitFor("the strokes on the PC, to the pen's lifting", () -> seen(received, "\"sortid\":\"pen\"") && seen(received, "\"state\":3"));

        // Back on the 课件 tab: the PPT that the PC has open comes over as its pages.
        courseware.findViewById(R.id.ll_open_pc_ppt).performClick();
        Jobs.waitFor("the PPT's pages", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(PcSyncCoursewareBoardActivity.class.getName());
        });
        Jobs.waitFor("the request to the PC", () -> seen(received, "\"target\":\"pc\""));
        Intent pptIntent = Jobs.next(PcSyncCoursewareBoardActivity.class);
        java.util.List<String> pages = pptIntent.getStringArrayListExtra("courseware_thumb_path");
        assertEquals(java.util.Arrays.asList("http://127.0.0.1/img/ppt_1.png", "http://127.0.0.1/img/ppt_2.png",
                "http://127.0.0.1/img/ppt_3.png"), pages);
        assertTrue(Backend.file("img/ppt_3.png").length() > 0);
        PcSyncCoursewareBoardActivity ppt = Robolectric.buildActivity(PcSyncCoursewareBoardActivity.class, pptIntent).setup().get();
        Jobs.settle();
        ppt.findViewById(R.id.next).performClick();
        // Pressing next from the first page must send a goto command with index 1.
        Jobs.waitFor("the PC to turn to page 1", () -> seen(received, "\"sortid\":\"goto\"") && seen(received, "\"index\":1"));
        // Disconnect as the app's quit does, so nothing of this test keeps running.
        LightClassConnectManger.getInstance().destroy();
    }

    // Builds a single event whose down time and event time are both now, with metaState 0, and
    // dispatches it straight to the view.
    static void touch(View v, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The board's drawing surface. */
    static View paintView(Activity board) {
        return find(board.getWindow().getDecorView());
    }

    // Depth-first search from the given view: returns the first PaintView found in child order, or
    // null if the tree has none.
    private static View find(View v) {
        if (v instanceof com.iflytek.commonlibrary.module.checkwork.canvas.PaintView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the PC has taken a command with this text (read under the backend's lock: the peer writes as it goes). */
    private static boolean seen(JsonArray received, String text) {
        synchronized (Backend.class) {
            // toString serializes the whole array, so the text can match anywhere in any command
            // rather than in a given field.
            return received.toString().contains(text);
        }
    }
}
