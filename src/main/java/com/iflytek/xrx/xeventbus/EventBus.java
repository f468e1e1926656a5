/*
 * Calls methods annotated with Subscriber when a matching event is posted. register walks the
 * subscriber's class chain, stopping at android classes, and files each one-parameter annotated
 * method under an EventType of its boxed parameter class and tag, holding the subscriber weakly. A
 * post gathers the event's class, superclasses and their directly implemented interfaces under the
 * post's tag. It collects matching subscriptions while holding the bus lock, then calls each one
 * after releasing it, in the thread that its mode picks. Sticky posts also keep the latest event
 * per exact class and tag, which registerSticky replays to a newly registered object.
 */
package com.iflytek.xrx.xeventbus;

import com.iflytek.xrx.xeventbus.handler.DefaultEventHandler;
import com.iflytek.xrx.xeventbus.handler.EventHandler;
import com.iflytek.xrx.xeventbus.handler.UIThreadEventHandler;
import com.iflytek.xrx.xeventbus.matchpolicy.MatchPolicy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers posted events to the methods annotated with {@link Subscriber} whose parameter type
 * takes the event and whose tag is the post's tag.
 */
public final class EventBus {
    /**
     * Shared instance made when the class loads; instances made with new keep their own separate
     * tables and threads.
     */
    private static final EventBus sDefault = new EventBus();

    /**
     * Touched only inside synchronized(this); each list is copy-on-write, so unregister may remove
     * entries while iterating.
     */
    private final Map<EventType, CopyOnWriteArrayList<Subscription>> mSubscriptions =
            new HashMap<EventType, CopyOnWriteArrayList<Subscription>>();
    /**
     * Sticky keys in posting order; copy-on-write so registerSticky can iterate it outside the
     * lock.
     */
    private final List<EventType> mStickyEvents = new CopyOnWriteArrayList<EventType>();
    private final Map<EventType, Object> mStickyValues = new HashMap<EventType, Object>();
    private final EventHandler mUIThreadHandler = new UIThreadEventHandler();
    private final EventHandler mPostThreadHandler = new DefaultEventHandler();
    /**
     * ASYNC subscribers run here; the cached pool creates threads on demand and reuses idle ones.
     */
    private final ExecutorService mAsyncExecutor = Executors.newCachedThreadPool();

    /** An event reaches the subscribers of its own class, its superclasses and its interfaces. */
    private final MatchPolicy mMatchPolicy = new MatchPolicy() {
        @Override
        public List<EventType> findMatchEventTypes(EventType registerKey, Object eventKey) {
            List<EventType> types = new LinkedList<EventType>();
            // Only the tag of registerKey is used; the walk goes from the event's own class up to
            // Object.
            for (Class<?> c = eventKey.getClass(); c != null; c = c.getSuperclass()) {
                types.add(new EventType(c, registerKey.tag));
                // getInterfaces returns only the interfaces a class names directly, so interfaces
                // inherited through other interfaces are not matched.
                for (Class<?> i : c.getInterfaces()) {
                    // An interface that a superclass implements again (List of ArrayList and of
                    // AbstractList) is matched once, so its subscribers hear the event once.
                    if (!types.contains(new EventType(i, registerKey.tag))) {
                        types.add(new EventType(i, registerKey.tag));
                    }
                }
            }
            return types;
        }
    };

    public static EventBus getDefault() {
        return sDefault;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            // The walk stops at the first class whose name starts with android., so framework
            // superclasses are not scanned.
            for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    // Methods with no parameter or more than one are skipped silently.
                    if (annotation == null || method.getParameterTypes().length != 1) {
                        continue;
                    }
                    method.setAccessible(true);
                    // A posted event always has an object class, so an int parameter is keyed as
                    // Integer to be reachable.
                    EventType type = new EventType(boxed(method.getParameterTypes()[0]), annotation.tag());
                    CopyOnWriteArrayList<Subscription> list = mSubscriptions.get(type);
                    if (list == null) {
                        list = new CopyOnWriteArrayList<Subscription>();
                        mSubscriptions.put(type, list);
                    }
                    // Registering the same object twice adds nothing; the check compares the
                    // referent by identity and the Method by equality.
                    if (!contains(list, subscriber, method)) {
                        list.add(new Subscription(subscriber, method, annotation.mode()));
                    }
                }
            }
        }
    }

    /** Registers, then hands the subscriber the sticky events posted before. */
    public void registerSticky(Object subscriber) {
        // Replays each sticky event only to this subscriber, in the order of mStickyEvents,
        // through the same type matching as a post; the lock is held only for the value lookup.
        register(subscriber);
        for (EventType type : mStickyEvents) {
            Object event;
            synchronized (this) {
                event = mStickyValues.get(type);
            }
            if (event != null) {
                deliver(event, type.tag, subscriber);
            }
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            // Also prunes subscriptions whose object has been garbage collected; emptied lists
            // stay in the map.
            for (CopyOnWriteArrayList<Subscription> list : mSubscriptions.values()) {
                for (Subscription s : list) {
                    Object o = s.subscriber.get();
                    if (o == null || o == subscriber) {
                        list.remove(s);
                    }
                }
            }
        }
    }

    public void post(Object event) {
        post(event, EventType.DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        if (event != null) {
            deliver(event, tag, null);
        }
    }

    public void postSticky(Object event) {
        postSticky(event, EventType.DEFAULT_TAG);
    }

    /** Keeps the event for subscribers that register sticky later, then posts it. */
    public void postSticky(Object event, String tag) {
        if (event == null) {
            return;
        }
        // Keyed by the exact class. Remove then add moves a repeated key to the end, so posting A,
        // B, then A again with one tag leaves the order B, A and keeps only the newer A.
        EventType type = new EventType(event.getClass(), tag);
        synchronized (this) {
            mStickyEvents.remove(type);
            mStickyEvents.add(type);
            mStickyValues.put(type, event);
        }
        post(event, tag);
    }

    public List<EventType> getStickyEvents() {
        return mStickyEvents;
    }

    /**
     * only, when not null, limits delivery to that one subscriber object.
     */
    private void deliver(final Object event, String tag, Object only) {
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            for (EventType type : mMatchPolicy.findMatchEventTypes(new EventType(event.getClass(), tag), event)) {
                List<Subscription> list = mSubscriptions.get(type);
                if (list == null) {
                    continue;
                }
                for (Subscription s : list) {
                    if (only == null || s.subscriber.get() == only) {
                        targets.add(s);
                    }
                }
            }
        }
        // Handlers run outside the lock, so a slow subscriber does not block other threads from
        // registering or posting.
        for (final Subscription s : targets) {
            if (s.threadMode == ThreadMode.POST) {
                // Subscriber exceptions rethrown by DefaultEventHandler leave this loop here, so
                // later targets of the same post are not called.
                mPostThreadHandler.handleEvent(s, event);
            } else if (s.threadMode == ThreadMode.ASYNC) {
                mAsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mPostThreadHandler.handleEvent(s, event);
                    }
                });
            } else {
                // Every mode other than POST and ASYNC goes to the UI thread handler.
                mUIThreadHandler.handleEvent(s, event);
            }
        }
    }

    private static boolean contains(List<Subscription> list, Object subscriber, Method method) {
        for (Subscription s : list) {
            if (s.subscriber.get() == subscriber && s.targetMethod.equals(method)) {
                return true;
            }
        }
        return false;
    }

    private static Class<?> boxed(Class<?> c) {
        if (c == int.class) return Integer.class;
        if (c == boolean.class) return Boolean.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return c;
    }
}
