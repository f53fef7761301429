/*
 * Boots analytics through UtManager, sends one click event carrying one property, and polls the
 * analytics SDK's record of sent events, idling the main looper, for up to 30 seconds until a hit
 * holds both the event id and the property value.
 */
package com.yunos.tv.ut;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ut.mini.UTTracker;
import com.yunos.tv.config.BusinessConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtManagerTest {

    /**
     * Matches on each hit's toString, so a hit counts when both strings appear anywhere in it, not
     * only as the event id or under item_name.
     */
    private static boolean sent(String eventId, String prop) {
        for (Map<String, String> hit : UTTracker.sentEvents()) {
            if (hit.toString().contains(eventId) && hit.toString().contains(prop)) {
                return true;
            }
        }
        return false;
    }

    /** A page's click event goes out through the analytics SDK with its properties. */
    @Test
    public void sendsEventsThroughTheAnalyticsSdk() throws Exception {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        UtManager.getInstance().initAnalytics("auth", "com.yunos.tv.yingshi.HomeActivity", 0L);
        Map<String, String> props = new HashMap<String, String>();
        props.put("item_name", "poster_1");
        UtManager.getInstance().sendTbsEventFull("click_poster", "yingshi_home", props, null);
        for (int i = 0; i < 1500 && !sent("click_poster", "poster_1"); i++) { // up to 30 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On failure the message lists every sent event, so a wrong id or property is visible.
        assertTrue(UTTracker.sentEvents().toString(), sent("click_poster", "poster_1"));
    }
}
