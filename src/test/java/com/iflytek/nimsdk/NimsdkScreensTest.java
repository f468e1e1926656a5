package com.iflytek.nimsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.nimsdk.activity.AgreementActivity;
import com.iflytek.nimsdk.activity.CeshiActivity;
import com.iflytek.nimsdk.activity.EvaluateActivity;
import com.iflytek.nimsdk.activity.MainActivity;
import com.iflytek.nimsdk.activity.MeetingActivity;
import com.iflytek.nimsdk.activity.RecordsActivity;
import com.iflytek.nimsdk.activity.TeacherPrepareActivity;
import com.iflytek.nimsdk.doodle.canvas.TouchView;
import com.iflytek.nimsdk.model.RtsInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The online tutoring screens, opened the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class NimsdkScreensTest {

    private static Intent nextStarted(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void evaluateOpensWithTheSession() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RtsInfoModel info = new RtsInfoModel();
        info.setTeaId("222");
        info.setTeaName("王老师");
        info.setFree(true);
        EvaluateActivity.startActiviy(host, info, "s1", 2.5, 0, 10);
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class, nextStarted(host)).setup().get();
        assertEquals("评价老师", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertNotNull(activity.findViewById(R.id.evaluate_button));
    }

    @Test
    public void mainStartsAMeeting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.meeting).performClick();
        Intent meeting = nextStarted(main);
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class, meeting).setup().get();
        assertEquals("王建国老师", ((TextView) activity.findViewById(R.id.c_teacher_name)).getText().toString());
        // The messaging service can't be reached here: the call is refused and the screen says so.
        assertEquals("发起会话失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ceshiShowsTheTouchView() {
        CeshiActivity activity = Robolectric.buildActivity(CeshiActivity.class).setup().get();
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof TouchView);
    }
}
