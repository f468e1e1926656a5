package com.iflytek.commonlibrary.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens the courseware screens through their static starters, as their callers do. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareScreensTest {

    private Activity caller;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mp3DisplayShowsItsTitle() {
        CoursewareMp3Display.startActivity(caller, "d1", "http://127.0.0.1:8080/a.mp3", "Song");
        CoursewareMp3Display screen = open(CoursewareMp3Display.class);
        assertEquals("Song", text(screen, R.id.center_title));
        assertNotNull(screen.findViewById(R.id.audio));
    }

    @Test
    public void studentCommentListOpens() {
        CoursewareStudentComment.startFromStudent(caller, "d1");
        CoursewareStudentComment screen = open(CoursewareStudentComment.class);
        assertEquals("评论", text(screen, R.id.title));
        assertNotNull(screen.findViewById(R.id.recycler_view));
    }

    @Test
    public void mediaShowsTitleAndFlowers() {
        MediaForCourseware.start(caller, "http://127.0.0.1:8080/a.mp4", "d1", "Lesson", 2);
        MediaForCourseware screen = open(MediaForCourseware.class);
        assertEquals("Lesson", text(screen, R.id.center_title));
        assertEquals("送花 2 人", text(screen, R.id.flower));
    }

    @Test
    public void webviewLoadsTheDocumentFragment() {
        WebviewForCourseware.start(caller, "http://127.0.0.1:8080/a.html", "d1", "Lesson", 2);
        WebviewForCourseware screen = open(WebviewForCourseware.class);
        assertEquals("Lesson", text(screen, R.id.center_title));
        assertEquals("送花 2 人", text(screen, R.id.flower));
        assertNotNull(screen.getFragmentManager().findFragmentById(R.id.fl_content));
    }
}
