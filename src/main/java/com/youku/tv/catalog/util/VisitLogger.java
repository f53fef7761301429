package com.youku.tv.catalog.util;

import com.yunos.tv.ut.UtManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a catalog page's visit events (e.g. a load that failed) to the analytics.
 */
public class VisitLogger {

    public static void logEvent(String eventId, String pageName, String reason, String id) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("reason", reason);
        properties.put("id", String.valueOf(id));
        UtManager.getInstance().sendTbsEvent(eventId, pageName, properties);
    }
}
