/*
 * Drives the tutoring flow end to end against the test backend. The teacher logs in, the main
 * shell is built, the 在线答疑 item is clicked, and the TeacherPrepareActivity this launched is built
 * from the captured Intent. Going online or resting is done by sliding the switch; each test then
 * checks the page text, the IM client's login status and account, and the backend's classroom
 * online list. Results are awaited with Jobs.waitFor on page text, toasts or adapters. The subject
 * test clears a field on a backend record and sets it back at its end.
 */
package com.iflytek.nimsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import com.google.gson.JsonPrimitive;
import com.iflytek.homework.Jobs;
import com.iflytek.homework.RealTabHost;
import com.iflytek.homework.modules.login.MainFragmentShell;
import com.iflytek.nimsdk.activity.AgreementActivity;
import com.iflytek.nimsdk.activity.RecordsActivity;
import com.iflytek.nimsdk.activity.TeacherPrepareActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Going online for tutoring from the main screen's 在线答疑 item, and off again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class TutoringJobTest {

    /** Opens 在线答疑 from the main screen of the teacher just logged in. */
    static ActivityController<TeacherPrepareActivity> openTutoring(Intent main) {
        // setup takes the shell through create, start and resume; waitFor polls until the item's
        // text is in the view tree, and only then is it clicked.
        Activity shell = Robolectric.buildActivity(MainFragmentShell.class, main).setup().get();
        Jobs.waitFor("the 在线答疑 item", () -> Jobs.withText(shell.getWindow().getDecorView(), "在线答疑") != null);
        Jobs.settle();
        Jobs.clickText(shell.getWindow().getDecorView(), "在线答疑");
        // Jobs.next returns the Intent the click started, which is built and set up here. The
        // controller is returned rather than the activity, so a test can later deliver an Intent
        // with newIntent.
        return Robolectric.buildActivity(TeacherPrepareActivity.class, Jobs.next(TeacherPrepareActivity.class)).setup();
    }

    // Simulates a swipe on the slip switch: a down at x 0, then an up 50 ms later at the view's
    // width to turn it on, or back at 0 to turn it off; y stays 1 in both events.
    static void slide(View slip, boolean on) {
        long t = SystemClock.uptimeMillis();
        float x = on ? slip.getWidth() : 0;
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    // True when the backend's classroom online array holds this account id; JsonArray.contains
    // compares elements by equality, so the id is wrapped as a string primitive.
    private static boolean online(String accid) {
        return Backend.data.getAsJsonObject("classroom").getAsJsonArray("online").contains(new JsonPrimitive(accid));
    }

    /** The IM stand-in lives as long as the process: start each test as a fresh app does, logged out. */
    @Before
    public void freshProcess() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void teacherGoesOnlineAndRestsAgain() {
        // Logs in with Jobs.login's defaults; the account checked below is tea10001, and the page
        // starts in the resting state with today's summary.
        TeacherPrepareActivity prepare = openTutoring(Jobs.login()).get();
        Jobs.waitFor("today's time", () -> Jobs.text(prepare).contains("今日辅导时长"));
        assertTrue(Jobs.text(prepare).contains("休息中，学生将无法呼叫您"));
        assertTrue(Jobs.text(prepare).contains("王老师辅导学生3次，收入16.0元。"));

        // Sliding on must log the IM client in under this teacher's account and add the account to
        // the backend's online list; sliding off undoes both.
        slide(prepare.findViewById(R.id.slipButton), true);
        Jobs.waitFor("online", () -> Jobs.text(prepare).contains("已上线，学生有问题会直接呼叫您"));
        assertTrue(Jobs.text(prepare).contains("已开启辅导模式"));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals("tea10001", NIMClient.getAccount());
        assertTrue(online("tea10001"));

        slide(prepare.findViewById(R.id.slipButton), false);
        Jobs.waitFor("resting", () -> Jobs.text(prepare).contains("休息中，学生将无法呼叫您"));
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertFalse(online("tea10001"));
    }

    @Test
    public void aTeacherWithoutAnAccountAgreesAndIsRegistered() {
        // This teacher has no IM account yet, so sliding on opens the agreement screen first;
        // accepting it sends an Intent back to the prepare screen.
        ActivityController<TeacherPrepareActivity> controller = openTutoring(Jobs.login("zhoumin", "Zm135790"));
        TeacherPrepareActivity prepare = controller.get();
        Jobs.waitFor("today's time", () -> Jobs.text(prepare).contains("今日辅导时长"));
        slide(prepare.findViewById(R.id.slipButton), true);
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, Jobs.next(AgreementActivity.class)).setup().get();
        agreement.findViewById(R.id.rightText).performClick();
        Intent back = Jobs.next(TeacherPrepareActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // With clear-top and single-top set, Android hands the Intent to the existing prepare
        // screen through onNewIntent instead of making a new one, so the test delivers it with
        // newIntent on the same controller.
        controller.newIntent(back);

        Jobs.waitFor("online", () -> Jobs.text(prepare).contains("已上线，学生有问题会直接呼叫您"));
        // Registration stored the new accid on the teacher record (tea10093 for id 10093), and
        // that account is both logged in and online.
        assertEquals("tea10093", backend.Req.find("teachers", "id", "10093").get("accid").getAsString());
        assertTrue(online("tea10093"));
        assertEquals("tea10093", NIMClient.getAccount());
    }

    /** A teacher without a subject is sent to the subject picker first; the chosen subject is kept, so the
     * switch then takes her online. */
    @Test
    public void aTeacherWithoutASubjectChoosesOneBeforeGoingOnline() {
        // The backend is started before login, so the teacher record can be fetched and its
        // bankname cleared, which leaves the teacher without a subject.
        Jobs.startBackend();
        com.google.gson.JsonObject zhaomin = backend.Req.find("teachers", "id", "10003");
        zhaomin.addProperty("bankname", "");
        Intent main = Jobs.login("zhaomin", "Qwe24680");
        TeacherPrepareActivity prepare = openTutoring(main).get();
        Jobs.waitFor("today's time", () -> Jobs.text(prepare).contains("今日辅导时长"));
        slide(prepare.findViewById(R.id.slipButton), true);
        Jobs.settle();
        // The slide opens the subject picker instead of going online, so the account must not be
        // in the online list yet.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof com.iflytek.nimsdk.widget.SelectGradeExpandableDialog);
        assertFalse(online("tea10003"));
        ExpandableListView groups = picker.findViewById(R.id.listview);
        groups.expandGroup(0);
        // In the flattened list of expanded group 0, position 0 is the group header and positions
        // 1 to 3 are its children, so position 3 is its third child, which the test expects to
        // save 英语.
        groups.performItemClick(new View(groups.getContext()), 3, 0);
        Jobs.waitFor("the subject", () -> String.valueOf(Jobs.toastText()).contains("设置学科成功"));
        assertEquals("英语", backend.Req.str(zhaomin, "bankname"));

        // With the subject saved, the same slide now goes online.
        slide(prepare.findViewById(R.id.slipButton), true);
        Jobs.waitFor("online", () -> Jobs.text(prepare).contains("已上线，学生有问题会直接呼叫您"));
        assertTrue(online("tea10003"));
        // Clears bankname again, so the record is left as this test found it.
        zhaomin.addProperty("bankname", "");
    }

    @Test
    public void tutoringTimeAndRecordsAreSummedFromTheSessions() throws Exception {
        TeacherPrepareActivity prepare = openTutoring(Jobs.login()).get();
        Jobs.waitFor("today's time", () -> Jobs.text(prepare).contains("今日辅导时长"));
        // The time panel opens a dialog; button3 switches the page to the history total, which the
        // backend's sessions add up to 32 minutes.
        prepare.findViewById(R.id.time_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        Jobs.waitFor("the history time", () -> Jobs.text(prepare).contains("历史辅导时长"));
        assertEquals("32分钟", ((TextView) prepare.findViewById(R.id.time)).getText().toString());

        prepare.findViewById(R.id.rightText).performClick();
        // The records screen is built from the captured Intent; its adapter is set only after the
        // data arrives, hence the wait on the adapter before reading.
        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class, Jobs.next(RecordsActivity.class)).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) records.findViewById(R.id.homework_listView)).getRefreshableView();
        Jobs.waitFor("the records", () -> list.getExpandableListAdapter() != null);
        assertEquals("16.0", ((TextView) records.findViewById(R.id.balance)).getText().toString());
        assertEquals("3次", ((TextView) records.findViewById(R.id.count)).getText().toString());
        assertEquals("14朵", ((TextView) records.findViewById(R.id.floral)).getText().toString());
        // Sessions are grouped by day: two groups, the first holding two children; group and child
        // views are built with a null convertView and read as text.
        ExpandableListAdapter days = list.getExpandableListAdapter();
        assertEquals(2, days.getGroupCount());
        assertTrue(Jobs.text(days.getGroupView(0, true, null, list)).contains("2026-11-03"));
        assertEquals(2, days.getChildrenCount(0));
        assertTrue(Jobs.text(days.getChildView(0, 0, false, null, list)).contains("李小红"));
        assertTrue(Jobs.text(days.getChildView(1, 0, true, null, list)).contains("陈静"));

        // 帮助: the tutoring agreement, from the server.
        prepare.findViewById(R.id.info).performClick();
        Activity help = Robolectric.buildActivity(com.iflytek.commonlibrary.onlinetutoring.HelpWebViewShell.class,
                Jobs.next(com.iflytek.commonlibrary.onlinetutoring.HelpWebViewShell.class)).setup().get();
        android.webkit.WebView page = (android.webkit.WebView) com.iflytek.homework.ClassesJobs.byType(help.getWindow().getDecorView(),
                android.webkit.WebView.class).get(0);
        Jobs.waitFor("the help page", () -> org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl() != null);
        String url = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        // The help screen's WebView is found by type, and its last loaded URL must point at the
        // agreement page and carry teacherId=10001.
        assertTrue(url, url.contains("Netease/html/agreement.html?") && url.contains("teacherId=10001"));
        // A real HTTP GET on that URL checks that the backend serves the agreement page;
        // readAllBytes on the stream needs Java 9 or later.
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        assertTrue(new String(get.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("在线答疑用户协议"));
    }
}
