/*
 * Opens the tutoring screens with the Screens helpers and checks that each one builds its layout.
 * The evaluate screen is launched through its own static starter from a caller activity, and the
 * Intent that call fired is taken with started() and opened. The meeting screen is reached by
 * clicking the main screen's meeting button, and the test expects a refusal toast. The last test
 * only checks that the content's first child is the doodle TouchView.
 */
package com.iflytek.nimsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.Screens;
import com.iflytek.nimsdk.activity.CeshiActivity;
import com.iflytek.nimsdk.activity.EvaluateActivity;
import com.iflytek.nimsdk.activity.MainActivity;
import com.iflytek.nimsdk.activity.MeetingActivity;
import com.iflytek.nimsdk.doodle.canvas.TouchView;
import com.iflytek.nimsdk.model.RtsInfoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The online tutoring screens, opened the way their callers start them. */
public class NimsdkScreensTest extends Screens {

    @Test
    public void evaluateOpensWithTheSession() {
        Activity host = caller();
        RtsInfoModel info = new RtsInfoModel();
        info.setTeaId("222");
        info.setTeaName("王老师");
        info.setFree(true);
        // started(host) then yields the Intent this call fired, and that Intent is opened as the
        // real screen.
        EvaluateActivity.startActiviy(host, info, "s1", 2.5, 0, 10);
        EvaluateActivity activity = open(EvaluateActivity.class, started(host));
        assertEquals("评价老师", text(activity, R.id.title));
        assertNotNull(activity.findViewById(R.id.evaluate_button));
    }

    @Test
    public void mainStartsAMeeting() {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.meeting).performClick();
        // The click must have started MeetingActivity, and its Intent is opened exactly as the
        // main screen built it.
        Intent meeting = started(main);
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        MeetingActivity activity = open(MeetingActivity.class, meeting);
        assertEquals("王建国老师", text(activity, R.id.c_teacher_name));
        // The messaging service can't be reached here: the call is refused and the screen says so.
        assertEquals("发起会话失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ceshiShowsTheTouchView() {
        CeshiActivity activity = open(CeshiActivity.class, new Intent());
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof TouchView);
    }
}
