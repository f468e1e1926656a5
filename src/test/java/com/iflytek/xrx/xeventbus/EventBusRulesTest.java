/*
 * Checks the default event bus's delivery rules with one Receiver holding three subscriber methods
 * that differ by tag and thread mode. Events reach only methods whose tag matches, and an untagged
 * post reaches the untagged method. A subclass event reaches a superclass-typed method, and
 * unregistering stops delivery. Sticky events reach only registerSticky, and the method with no
 * mode given runs on the main looper. The bus is a shared singleton, so tearDown unregisters the
 * receiver and drops this tag's sticky events.
 */
package com.iflytek.xrx.xeventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusRulesTest {

    /**
     * The "main_" prefix built from this tag gives the third method its own tag, so its posts
     * never reach the other two.
     */
    private static final String TAG = "rules_test_tag";

    static class Note {
        final String text;

        Note(String text) {
            this.text = text;
        }
    }

    /**
     * Posted with TAG in subclassEventReachesSuperclassTypedSubscriber to show delivery goes by
     * the declared Note parameter.
     */
    static class UrgentNote extends Note {
        UrgentNote(String text) {
            super(text);
        }
    }

    static class Receiver {
        /**
         * Each delivery is recorded as "method:text", so a test sees both which method ran and
         * what it received.
         */
        final List<String> got = new ArrayList<String>();
        /**
         * Set by onMain on the thread that delivered the event; checked after the main looper
         * idles.
         */
        Thread mainThread;

        @Subscriber(tag = TAG, mode = ThreadMode.POST)
        void onTagged(Note note) {
            got.add("tagged:" + note.text);
        }

        /**
         * No tag: only untagged posts reach it, as the first test shows.
         */
        @Subscriber(mode = ThreadMode.POST)
        void onDefault(Note note) {
            got.add("default:" + note.text);
        }

        /**
         * No mode given; mainModeRunsThroughMainLooper shows it is delivered on the main thread.
         */
        @Subscriber(tag = "main_" + TAG)
        void onMain(Note note) {
            got.add("main:" + note.text);
            mainThread = Thread.currentThread();
        }
    }

    /**
     * JUnit builds a new test instance per test method, so got starts empty in each test.
     */
    private final Receiver receiver = new Receiver();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
        // Drops sticky events with this tag so the sticky note posted in one test cannot be handed
        // to registerSticky in a later one.
        for (Iterator<EventType> it = EventBus.getDefault().getStickyEvents().iterator(); it.hasNext(); ) {
            EventType type = it.next();
            if (type.tag.equals(TAG)) {
                EventBus.getDefault().getStickyEvents().remove(type);
            }
        }
    }

    @Test
    public void tagRoutesEventOnlyToSubscribersOfThatTag() {
        EventBus.getDefault().register(receiver);
        // TAG reaches onTagged, no tag reaches onDefault, and other_tag reaches nothing, so
        // exactly two entries are recorded.
        EventBus.getDefault().post(new Note("a"), TAG);
        EventBus.getDefault().post(new Note("b"));
        EventBus.getDefault().post(new Note("c"), "other_tag");
        assertEquals(2, receiver.got.size());
        assertTrue(receiver.got.contains("tagged:a"));
        assertTrue(receiver.got.contains("default:b"));
    }

    @Test
    public void subclassEventReachesSuperclassTypedSubscriber() {
        EventBus.getDefault().register(receiver);
        // Only onTagged runs; onDefault takes untagged posts, so one entry results.
        EventBus.getDefault().post(new UrgentNote("u"), TAG);
        assertEquals(1, receiver.got.size());
        assertEquals("tagged:u", receiver.got.get(0));
    }

    @Test
    public void unregisteredSubscriberGetsNothing() {
        EventBus.getDefault().register(receiver);
        EventBus.getDefault().unregister(receiver);
        EventBus.getDefault().post(new Note("x"), TAG);
        assertTrue(receiver.got.isEmpty());
    }

    @Test
    public void stickyEventIsHandedOnlyToRegisterSticky() {
        // Posted before any registration: plain register ignores it, and registerSticky delivers
        // it once.
        EventBus.getDefault().postSticky(new Note("s"), TAG);
        EventBus.getDefault().register(receiver);
        assertTrue(receiver.got.isEmpty());
        EventBus.getDefault().unregister(receiver);

        EventBus.getDefault().registerSticky(receiver);
        assertEquals(1, receiver.got.size());
        assertEquals("tagged:s", receiver.got.get(0));
    }

    @Test
    public void mainModeRunsThroughMainLooper() throws Exception {
        EventBus.getDefault().register(receiver);
        // Posted from a worker thread, the main-mode delivery is queued on the main looper rather
        // than run on the worker.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Note("m"), "main_" + TAG);
            }
        });
        worker.start();
        // join makes sure post() has returned before checking that nothing was delivered yet.
        worker.join();
        assertTrue(receiver.got.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.got.size());
        assertEquals("main:m", receiver.got.get(0));
        // Proves the main looper's thread ran onMain, not the worker.
        assertSame(Looper.getMainLooper().getThread(), receiver.mainThread);
    }
}
