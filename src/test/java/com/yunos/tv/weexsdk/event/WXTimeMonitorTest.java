/*
 * Checks that WXTimeMonitor, initialised from two contexts, leaves none of its receivers
 * registered after deinit, using WXNetworkMonitorTest's OwnReceiversContext to make an unregister
 * through the wrong context throw.
 */
package com.yunos.tv.weexsdk.event;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class WXTimeMonitorTest {

    @Test
    public void initTwiceFromTwoContextsThenDeinitReleasesTheOneReceiver() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WXTimeMonitor monitor = WXTimeMonitor.instance();
        // a receiver that an earlier test's application kept is that application's, not this one's
        Field receiver = WXTimeMonitor.class.getDeclaredField("mIntentReceiver");
        receiver.setAccessible(true);
        // Clears the kept receiver so this test starts with none registered.
        receiver.set(monitor, null);
        monitor.init(new WXNetworkMonitorTest.OwnReceiversContext(app));
        // Each init gets its own wrapper, so deinit must use the context that actually registered.
        monitor.init(new WXNetworkMonitorTest.OwnReceiversContext(app));
        monitor.deinit();
        // Any class named with the monitor's name as prefix still registered means deinit left one
        // behind.
        for (ShadowApplication.Wrapper wrapper : shadowOf((Application) app).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver().getClass().getName().startsWith(WXTimeMonitor.class.getName()));
        }
    }
}
