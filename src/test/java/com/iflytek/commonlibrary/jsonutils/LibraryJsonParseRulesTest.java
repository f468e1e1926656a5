/*
 * Checks JsonParse's parsing of courseware comments and student lists. parseCoursewareComments
 * fills a list the caller owns and calls the change listener after a parse with data. When the
 * response has no data, it leaves the list alone and posts a CoursewareCommentEvent on the default
 * EventBus instead. This test class is itself the subscriber, so it is registered only in the test
 * that expects the event.
 */
package com.iflytek.commonlibrary.jsonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.commonlibrary.courseware.event.CoursewareCommentEvent;
import com.iflytek.commonlibrary.courseware.model.CommentFadeback;
import com.iflytek.commonlibrary.courseware.model.CommentModel;
import com.iflytek.commonlibrary.models.StudentsListInfo;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.iflytek.xrx.xeventbus.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryJsonParseRulesTest {

    /**
     * Counts listener calls. A fresh test instance per test method means it starts at 0 in each
     * test.
     */
    private int changes;
    /**
     * Collects events delivered to onCommentEvent. The assertions read it right after the parse
     * returns, so delivery has to have happened by then.
     */
    private final List<CoursewareCommentEvent> events = new ArrayList<CoursewareCommentEvent>();

    @Subscriber(mode = ThreadMode.POST)
    void onCommentEvent(CoursewareCommentEvent event) {
        events.add(event);
    }

    private final JsonParse.ChangIndexListenner listener = new JsonParse.ChangIndexListenner() {
        @Override
        public void changindex() {
            changes++;
        }
    };

    @Test
    public void commentsAreFollowedByTheirReplies() {
        List<Object> items = new ArrayList<Object>();
        // Each comment is followed by its relist replies, so c1, r1, c2 give three items of two
        // model types.
        JsonParse.parseCoursewareComments("{\"code\":1,\"data\":["
                + "{\"id\":\"c1\",\"comment\":\"good\",\"relist\":[{\"id\":\"r1\",\"comment\":\"thanks\"}]},"
                + "{\"id\":\"c2\",\"comment\":\"ok\"}]}", items, listener);
        assertEquals(3, items.size());
        assertEquals("c1", ((CommentModel.CommentItem) items.get(0)).getId());
        assertEquals("r1", ((CommentFadeback) items.get(1)).getId());
        assertEquals("c2", ((CommentModel.CommentItem) items.get(2)).getId());
        // The listener runs once per parse, not once per added item.
        assertEquals(1, changes);
    }

    @Test
    public void noCommentsPostsTheEmptyEvent() {
        // Registering on the shared default bus, with unregistering in finally, keeps a failed
        // assertion from leaving this instance subscribed for later tests.
        EventBus.getDefault().register(this);
        try {
            List<Object> items = new ArrayList<Object>();
            // Code 1 with no data key adds nothing and skips the listener. It posts exactly one
            // event, of type 1.
            JsonParse.parseCoursewareComments("{\"code\":1}", items, listener);
            assertTrue(items.isEmpty());
            assertEquals(0, changes);
            assertEquals(1, events.size());
            assertEquals(1, events.get(0).getType());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void studentWithoutStatusCountsAsNotDone() {
        List<StudentsListInfo> infos = new ArrayList<StudentsListInfo>();
        // The second student has no status or score. Its iscom falls back to "0", while the first
        // keeps its "1" and "90".
        JsonParse.parseStudentsList(infos, "{\"list\":[{\"userid\":\"s1\",\"name\":\"Wang\",\"status\":\"1\",\"score\":\"90\"},"
                + "{\"userid\":\"s2\",\"name\":\"Zhao\"}]}");
        assertEquals(2, infos.size());
        assertEquals("1", infos.get(0).getIscom());
        assertEquals("90", infos.get(0).getScore());
        assertEquals("Zhao", infos.get(1).getStudentName());
        assertEquals("0", infos.get(1).getIscom());
    }
}
