package com.youku.tv.home.stat.report;

import com.yunos.tv.ut.UtManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The home's statistics (tab resets, masthead ad waits, shows and results, other events), sent
 * as analytics events of the home page.
 */
public class HomeStatsReporter {
    public static final String PAGE_NAME = "YingshiHome";

    private static HomeStatsReporter instance;

    public static synchronized HomeStatsReporter getInstance() {
        if (instance == null) {
            instance = new HomeStatsReporter();
        }
        return instance;
    }

    public void reportTabReset(String lastTabId, String newTabId, long offDuration) {
        send("home_tab_reset", "lastTabId", lastTabId, "newTabId", newTabId, "duration", offDuration);
    }

    public void reportEvent(int code, String message, String tabId) {
        send("home_event", "code", code, "message", message, "tabId", tabId);
    }

    public void reportMastheadWait(String tabId) {
        send("masthead_ad_wait", "tabId", tabId);
    }

    /** type 0: shown as the home opened, 1: shown on a tab's selection. */
    public void reportMastheadShow(int type, String tabId) {
        send("masthead_ad_show", "type", type, "tabId", tabId);
    }

    public void reportAdResult(boolean valid, boolean fromCache) {
        send("masthead_ad_result", "valid", valid, "cache", fromCache);
    }

    public void reportAdError(int code, String message) {
        send("masthead_ad_error", "code", code, "message", message);
    }

    /** The event with its properties, given as name, value, name, value... */
    private void send(String eventId, Object... properties) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < properties.length; i += 2) {
            map.put(String.valueOf(properties[i]), String.valueOf(properties[i + 1]));
        }
        UtManager.getInstance().sendTbsEvent(eventId, PAGE_NAME, map);
    }
}
