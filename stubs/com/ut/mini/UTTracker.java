/* Stand-in for the UT analytics SDK's tracker: sends hits (maps of fields) and tracks page
 * appear/disappear. Nothing leaves the device: every hit sent is kept in memory, in order, and
 * sentEvents() hands them back (for tests and tries). */
package com.ut.mini;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {

    private static final List<Map<String, String>> SENT = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final String trackerId;

    UTTracker(String trackerId) {
        this.trackerId = trackerId;
    }

    /** Every hit sent so far by any tracker, oldest first; a tracker other than the default one
     * adds its id under "_tracker_id". */
    public static List<Map<String, String>> sentEvents() {
        synchronized (SENT) {
            return new ArrayList<Map<String, String>>(SENT);
        }
    }

    /** Sends a hit built by a hit builder. */
    public void a(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> copy = new HashMap<String, String>(hit);
        if (trackerId != null) {
            copy.put("_tracker_id", trackerId);
        }
        SENT.add(copy);
    }

    public void send(Map<String, String> hit) {
        a(hit);
    }

    /** The page object appears. */
    public void d(Object page) {
        g.a().a(page);
    }

    /** The page object disappears. */
    public void c(Object page) {
        g.a().c(page);
    }

    /** Names the page object. */
    public void a(Object page, String pageName) {
        g.a().a(page, pageName);
    }

    /** Sets the properties sent with the page object's page hit. */
    public void a(Object page, Map<String, String> properties) {
        g.a().a(page, properties);
    }
}
