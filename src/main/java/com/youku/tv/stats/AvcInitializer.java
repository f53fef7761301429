/*
 * Returns the shared AvcManager and initializes it with the application and its package name only
 * on the first call; being synchronized, concurrent first calls still initialize it once.
 */
package com.youku.tv.stats;

import android.app.Application;

import com.quavazo.report.AvcManager;

public class AvcInitializer {
    static boolean initialized = false;

    public static synchronized AvcManager initialize(Application app) {
        AvcManager am = AvcManager.getInstance();
        if (!initialized) {
            initialized = true;
            am.init(app, app.getPackageName());
        }
        return am;
    }
}
