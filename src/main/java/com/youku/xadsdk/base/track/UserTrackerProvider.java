/*
 * Builds one custom analytics hit per event on page "xad" and sends it through the default tracker
 * of UTAnalytics. The three-argument form forwards to the four-argument one with no extra map, so
 * both paths share the same null handling. One shared instance serves all callers.
 */
package com.youku.xadsdk.base.track;

import com.alimm.xadsdk.base.ut.IUserTracker;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * Sends the ad module's events (requests, exposures, clicks, errors) to the app's analytics, page
 * "xad"; the ad SDK records its events through it too.
 */
public class UserTrackerProvider implements IUserTracker {
    private static final UserTrackerProvider instance = new UserTrackerProvider();

    public static UserTrackerProvider getInstance() {
        return instance;
    }

    public void track(String eventName, String arg1, String arg2) {
        track(eventName, arg1, arg2, null);
    }

    @Override
    public void track(String eventName, String arg1, String arg2, Map<String, String> args) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage("xad");
        if (arg1 != null) {
            builder.setProperty("arg1", arg1);
        }
        if (arg2 != null) {
            builder.setProperty("arg2", arg2);
        }
        // Entries with a null key or value are skipped rather than set, so a report whose error
        // code is null still goes out, only without an "error_code" property.
        if (args != null) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.setProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
