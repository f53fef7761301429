/* Stand-in for the UT analytics SDK's facade (com.ut.mini.UTAnalytics): the default tracker and
 * one tracker per app key. The SDK's obfuscated name for it is c_2, which most callers use. */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {

    private final UTTracker defaultTracker = new UTTracker(null);
    private final Map<String, UTTracker> trackers = new HashMap<String, UTTracker>();

    public static UTAnalytics getInstance() {
        return c_2.a();
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public synchronized UTTracker getTracker(String trackerId) {
        UTTracker tracker = trackers.get(trackerId);
        if (tracker == null) {
            tracker = new UTTracker(trackerId);
            trackers.put(trackerId, tracker);
        }
        return tracker;
    }
}
