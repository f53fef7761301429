/*
 * Exercises EventKit on the main looper: subscribers register for a list of event types, posts are
 * delivered when the looper runs, delayed posts can be cancelled by type, and sticky posts are
 * replayed to later subscribers. Both tests share one subscriber that records type=param strings,
 * so the recorded list shows which events arrived and in what order.
 */
package com.youku.raptor.framework.event;

import static org.junit.Assert.assertEquals;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.foundation.eventBus.interfaces.EventSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The rules of the event kit: types, delays, cancelling and sticky events. */
@RunWith(RobolectricTestRunner.class)
public class EventKitTest {

    private final List<String> received = new ArrayList<>();
    private final EventSubscriber subscriber = new EventSubscriber() {
        @Override
        public void onEvent(Event event) {
            received.add(event.eventType + "=" + event.param);
        }
    };

    @Test
    public void delayedEventOfCancelledTypeIsDropped() {
        EventKit kit = new EventKit();
        kit.subscribe(subscriber, new String[]{"tabList_tabChanged", "refresh_tab_list"}, 1, false, 0);
        kit.postDelay(new Event("tabList_tabChanged", "t1"), 500, false);
        // Cancelling by type drops the delay already queued (t1); t2, posted after the cancel, is
        // still delivered.
        kit.cancelPost("tabList_tabChanged");
        kit.postDelay(new Event("tabList_tabChanged", "t2"), 500, false);
        // Not among the subscribed types, so it is never recorded.
        kit.post(new Event("other", "x"), false);
        kit.post(new Event("refresh_tab_list", "r"), false);
        ShadowLooper.idleMainLooper();
        // Only refresh_tab_list has arrived; t2 is still waiting out its 500 ms.
        assertEquals(1, received.size());
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[refresh_tab_list=r, tabList_tabChanged=t2]", received.toString());
        // After unsubscribing, a post of a subscribed type no longer arrives, so the count stays
        // at 2.
        kit.unsubscribe(subscriber);
        kit.post(new Event("refresh_tab_list", "again"), false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, received.size());
    }

    @Test
    public void stickyEventReachesLaterSubscriber() {
        EventKit kit = new EventKit();
        kit.post(new Event("page_state", true), true);
        kit.post(new Event("plain", 1), false);
        ShadowLooper.idleMainLooper();
        // Subscribing with true here delivers the sticky page_state post at once, while plain,
        // posted earlier without sticky, is not replayed.
        kit.subscribe(subscriber, new String[]{"page_state", "plain"}, 1, true, 0);
        assertEquals("[page_state=true]", received.toString());
    }
}
