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
        Map<String, String> map = new HashMap<String, String>();
        map.put("lastTabId", String.valueOf(lastTabId));
        map.put("newTabId", String.valueOf(newTabId));
        map.put("duration", String.valueOf(offDuration));
        send("home_tab_reset", map);
    }

    public void reportEvent(int code, String message, String tabId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", String.valueOf(code));
        map.put("message", String.valueOf(message));
        map.put("tabId", String.valueOf(tabId));
        send("home_event", map);
    }

    public void reportMastheadWait(String tabId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tabId", String.valueOf(tabId));
        send("masthead_ad_wait", map);
    }

    /** type 0: shown as the home opened, 1: shown on a tab's selection. */
    public void reportMastheadShow(int type, String tabId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("tabId", String.valueOf(tabId));
        send("masthead_ad_show", map);
    }

    public void reportAdResult(boolean valid, boolean fromCache) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("valid", String.valueOf(valid));
        map.put("cache", String.valueOf(fromCache));
        send("masthead_ad_result", map);
    }

    public void reportAdError(int code, String message) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", String.valueOf(code));
        map.put("message", String.valueOf(message));
        send("masthead_ad_error", map);
    }

    private void send(String eventId, Map<String, String> properties) {
        UtManager.getInstance().sendTbsEvent(eventId, PAGE_NAME, properties);
    }
}
