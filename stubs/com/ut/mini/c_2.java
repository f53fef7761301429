/* Stand-in for the UT analytics SDK's facade under its obfuscated name: setup, debug switches
 * and the trackers (see UTAnalytics, UTTracker). */
package com.ut.mini;

import android.app.Application;

public class c_2 extends UTAnalytics {

    private static final c_2 INSTANCE = new c_2();

    private a_2 config;

    public static c_2 a() {
        return INSTANCE;
    }

    /** Starts the SDK for the application with its configuration. */
    public void a(Application application, a_2 configuration) {
        config = configuration;
        com.alibaba.analytics.AnalyticsMgr.c = true;
    }

    /** The default tracker. */
    public UTTracker e() {
        return getDefaultTracker();
    }

    /** The tracker of that app key. */
    public UTTracker b(String trackerId) {
        return getTracker(trackerId);
    }

    /** Debug logging on (the stand-in logs nothing). */
    public void d() {
    }

    /** Real-time debug upload off. */
    public void f() {
        com.ut.mini.b.c.a().a((java.util.Map<String, String>) null);
    }
}
