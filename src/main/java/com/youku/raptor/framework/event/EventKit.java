/*
 * Routes events by type string to subscribers through a main-looper Handler. Every post, even with
 * zero delay, is queued as a Runnable kept in pending under its type, so cancelPost can drop it
 * until it runs. When it runs, it removes itself from that list and delivers to a snapshot of the
 * type's subscribers. A sticky event replaces the earlier one of its type and is handed at once to
 * new subscribers that ask for it. The instance lock guards all maps; subscribers of posted events
 * are called outside it.
 */
package com.youku.raptor.framework.event;

import android.os.Handler;
import android.os.Looper;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.foundation.eventBus.interfaces.EventSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event kit of one RaptorContext: subscribers name the event types they take; a posted event
 * reaches them on the main thread, now or after a delay; a pending delayed event of a type can be
 * cancelled; a sticky event is kept and handed to later subscribers of its type.
 */
public class EventKit {

    public static final int THREAD_MODE_POSTING = 0;
    public static final int THREAD_MODE_MAIN = 1;

    /**
     * Bound to the main looper, so posted tasks run on the main thread whichever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<EventSubscriber>> subscribers = new HashMap<>();
    private final Map<String, List<Runnable>> pending = new HashMap<>();
    private final Map<String, Event> sticky = new HashMap<>();

    public synchronized void subscribe(EventSubscriber subscriber, String[] eventTypes, int threadMode,
            boolean receiveSticky, int priority) {
        if (subscriber == null || eventTypes == null) {
            return;
        }
        for (String type : eventTypes) {
            List<EventSubscriber> list = subscribers.get(type);
            if (list == null) {
                list = new ArrayList<>();
                subscribers.put(type, list);
            }
            // A subscriber is listed once per type; a repeated subscribe does not add it twice.
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
            Event event = sticky.get(type);
            if (receiveSticky && event != null) {
                // Sticky replay runs on the subscribing thread, inside the lock, before subscribe
                // returns.
                deliver(event, subscriber);
            }
        }
    }

    public void subscribe(EventSubscriber subscriber, String[] eventTypes) {
        subscribe(subscriber, eventTypes, THREAD_MODE_MAIN, false, 0);
    }

    public synchronized void unsubscribe(EventSubscriber subscriber) {
        // Removes the subscriber from every type at once; empty lists stay in the map.
        for (List<EventSubscriber> list : subscribers.values()) {
            list.remove(subscriber);
        }
    }

    public void post(Event event, boolean isSticky) {
        postDelay(event, 0, isSticky);
    }

    public synchronized void postDelay(final Event event, long delay, boolean isSticky) {
        // Null or invalid events are dropped before anything is stored, so they never become
        // sticky.
        if (event == null || !event.isValid()) {
            return;
        }
        if (isSticky) {
            // Only one sticky event per type: a newer one replaces it.
            sticky.put(event.eventType, event);
        }
        List<Runnable> list = pending.get(event.eventType);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(event.eventType, list);
        }
        // The task keeps this exact list, so it removes itself from that list even if the map
        // entry is replaced later.
        final List<Runnable> own = list;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (EventKit.this) {
                    // The lock covers only the list update, so other threads can post and
                    // subscribe while subscribers run.
                    own.remove(this);
                }
                dispatch(event);
            }
        };
        list.add(task);
        // Negative delays are clamped to 0.
        handler.postDelayed(task, Math.max(0, delay));
    }

    /** Drops the events of the type that are not delivered yet, and the sticky one. */
    public synchronized void cancelPost(String eventType) {
        // Only callbacks still queued are removed; an event already being delivered runs to its
        // end.
        List<Runnable> list = pending.remove(eventType);
        if (list != null) {
            for (Runnable task : list) {
                handler.removeCallbacks(task);
            }
        }
        sticky.remove(eventType);
    }

    private void dispatch(Event event) {
        List<EventSubscriber> list;
        synchronized (this) {
            List<EventSubscriber> current = subscribers.get(event.eventType);
            // Copied under the lock, so a subscriber can unsubscribe during delivery without
            // breaking the loop.
            list = current == null ? null : new ArrayList<>(current);
        }
        if (list != null) {
            for (EventSubscriber subscriber : list) {
                deliver(event, subscriber);
            }
        }
    }

    private void deliver(Event event, EventSubscriber subscriber) {
        subscriber.onEvent(event);
    }

    public synchronized void release() {
        // A null token removes every callback and message of this handler, which means all pending
        // posts.
        handler.removeCallbacksAndMessages(null);
        subscribers.clear();
        pending.clear();
        sticky.clear();
    }
}
