/*
 * Checks that play records are broadcast only to receivers holding the video-info permission. It
 * registers a receiver for the report action, sends the same record before and after granting that
 * permission to the application, and counts deliveries each time.
 */
package com.quavazo.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Play records go to the device's collection service as a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AvcManagerTest {

    /** A receiver without the video-info permission gets no play record; one holding it does. */
    @Test
    public void onlyAReceiverHoldingThePermissionGetsTheRecord() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> records = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                records.add(intent.getStringExtra("record"));
            }
        }, new IntentFilter(AvcManager.ACTION_REPORT));
        AvcManager.getInstance().init(app, app.getPackageName());

        AvcManager.getInstance().send("{\"videoId\":\"7\"}", 3);
        // Broadcast delivery runs on the main looper, so the looper is idled before records are
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, records.size());

        shadowOf(app).grantPermissions("com.yunos.tv.yingshi.permission.VIDEO_INFO");
        AvcManager.getInstance().send("{\"videoId\":\"7\"}", 3);
        ShadowLooper.idleMainLooper();
        // Exactly one record after the grant also shows that the first send was not held back and
        // delivered late.
        assertEquals(1, records.size());
    }
}
