/*
 * Starts each courseware screen through its own static starter from a plain caller activity, then
 * opens the intent it sent with `openStarted`, which checks the target class. Each test then reads
 * the title and one more view that the extras should have set.
 */
package com.iflytek.commonlibrary.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.iflytek.Screens;
import com.iflytek.commonlibrary.R;

import org.junit.Test;

/** Opens the courseware screens through their static starters, as their callers do. */
public class CoursewareScreensTest extends Screens {

    /**
     * JUnit creates a new instance for each test, so every test gets its own caller with an empty
     * queue of started intents.
     */
    private final Activity caller = caller();

    @Test
    public void mp3DisplayShowsItsTitle() {
        CoursewareMp3Display.startActivity(caller, "d1", "http://127.0.0.1:8080/a.mp3", "Song");
        CoursewareMp3Display screen = openStarted(caller, CoursewareMp3Display.class);
        assertEquals("Song", text(screen, R.id.center_title));
        assertNotNull(screen.findViewById(R.id.audio));
    }

    @Test
    public void studentCommentListOpens() {
        CoursewareStudentComment.startFromStudent(caller, "d1");
        CoursewareStudentComment screen = openStarted(caller, CoursewareStudentComment.class);
        assertEquals("评论", text(screen, R.id.title));
        assertNotNull(screen.findViewById(R.id.recycler_view));
    }

    @Test
    public void mediaShowsTitleAndFlowers() {
        // The last argument, 2, is the flower count, and it is expected to appear inside the text
        // of the `flower` view.
        MediaForCourseware.start(caller, "http://127.0.0.1:8080/a.mp4", "d1", "Lesson", 2);
        MediaForCourseware screen = openStarted(caller, MediaForCourseware.class);
        assertEquals("Lesson", text(screen, R.id.center_title));
        assertEquals("送花 2 人", text(screen, R.id.flower));
    }
}
