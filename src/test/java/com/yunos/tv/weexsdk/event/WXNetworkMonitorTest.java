/*
 * Checks that WXNetworkMonitor, initialised from two contexts, leaves none of its receivers
 * registered after deinit. OwnReceiversContext records each receiver it registers and refuses to
 * unregister any other, so deinit fails unless it unregisters through the same context that
 * registered. Both wrappers pass registration on to the test application, whose shadow the test
 * then scans.
 */
package com.yunos.tv.weexsdk.event;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class WXNetworkMonitorTest {

    /** A context that, as the platform's do, unregisters only the receivers that it registered. */
    static class OwnReceiversContext extends ContextWrapper {
        /**
         * Receivers registered through this wrapper, removed again as they are unregistered.
         */
        final List<BroadcastReceiver> registered = new ArrayList<>();

        OwnReceiversContext(Context base) {
            super(base);
        }

        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            registered.add(receiver);
            return super.registerReceiver(receiver, filter);
        }

        @Override
        public void unregisterReceiver(BroadcastReceiver receiver) {
            // A receiver this wrapper never registered throws, as the platform does, so an
            // unregister through the wrong context fails the test.
            if (!registered.remove(receiver)) {
                throw new IllegalArgumentException("Receiver not registered: " + receiver);
            }
            super.unregisterReceiver(receiver);
        }
    }

    @Test
    public void initTwiceFromTwoContextsThenDeinitReleasesTheOneReceiver() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OwnReceiversContext first = new OwnReceiversContext(app);
        OwnReceiversContext second = new OwnReceiversContext(app);
        WXNetworkMonitor monitor = WXNetworkMonitor.instance();
        // a receiver that an earlier test's application kept is that application's, not this one's
        Field receiver = WXNetworkMonitor.class.getDeclaredField("mIntentReceiver");
        receiver.setAccessible(true);
        // Clears the kept receiver so this test starts with none registered.
        receiver.set(monitor, null);
        monitor.init(first);
        // The second init, from another context, must not leave a second receiver behind.
        monitor.init(second);
        monitor.deinit();
        // Any class named with the monitor's name as prefix, including its nested or anonymous
        // receivers, still registered means deinit left one behind.
        for (ShadowApplication.Wrapper wrapper : shadowOf((Application) app).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver().getClass().getName().startsWith(WXNetworkMonitor.class.getName()));
        }
    }
}
