/*
 * Checks the EventBus singleton. A post to a registered name returns true and delivers its data to
 * the listener. A post to a name with no listener returns false.
 */
package com.yunos.tv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.common.event.EventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CommonServicesTest {

    @After
    public void clear() {
        // The bus is shared across tests, so the listener is removed after each one.
        EventBus.getInstance().unregister("test_event");
    }

    /** An event reaches its listener; one without a listener is reported unhandled. */
    @Test
    public void eventBusDispatchesToRegisteredListenerOnly() throws Exception {
        final AtomicReference<Object> got = new AtomicReference<Object>();
        final CountDownLatch done = new CountDownLatch(1);
        EventBus.getInstance().register("test_event", new EventListener() {
            @Override
            public void onReceive(Object data) {
                got.set(data);
                done.countDown();
            }
        });
        assertTrue(EventBus.getInstance().post("test_event", "payload"));
        // Delivery may be posted to the main looper, so the loop runs the looper and waits in 20
        // ms slices: 1500 rounds come to 30 s at most.
        for (int i = 0; i < 1500 && done.getCount() > 0; i++) { // up to 30 s
            shadowOf(Looper.getMainLooper()).idle();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("payload", got.get());
        assertFalse(EventBus.getInstance().post("nobody_listens", null));
    }
}
