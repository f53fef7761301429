/*
 * Sends the live room page's start, success and status as UT events through UtManager's
 * sendTbsEvent, each under the page name the caller gives. All three events build their keys with
 * the params helper, so each carries tab_id, live_id and from. The status event adds action,
 * result and the two full-screen flags; callers pass the Status.Normal or Status.Abnormal
 * constants as action and result. The single INSTANCE is made when the class loads.
 */
package com.youku.tv.live.stat;

import com.yunos.tv.ut.UtManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The live room page's statistics: its start, its success, and the status of a page loaded while
 * still loading (normal) or with data it could not show (abnormal), as UT events of the page.
 */
public class LiveRoomStatistics {
    private static final LiveRoomStatistics INSTANCE = new LiveRoomStatistics();

    public static class Status {
        public static class Normal {
            public static final String ACTION = "page_loading";
            public static final String RESULT = "normal";
        }

        public static class Abnormal {
            public static final String ACTION = "page_data";
            public static final String RESULT = "abnormal";
        }
    }

    public static LiveRoomStatistics getInstance() {
        return INSTANCE;
    }

    /**
     * String.valueOf turns a null argument into the text "null" instead of failing, so all three
     * keys are always present; a null roomId, for example, sends live_id as "null". A new map is
     * built on each call, so reportPageStatus can add keys without touching other events.
     */
    private static Map<String, String> params(String tabId, String roomId, String from) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tab_id", String.valueOf(tabId));
        params.put("live_id", String.valueOf(roomId));
        params.put("from", String.valueOf(from));
        return params;
    }

    public void reportPageStart(String pageName, String tabId, String roomId, String from) {
        UtManager.getInstance().sendTbsEvent("live_room_page_start", pageName, params(tabId, roomId, from));
    }

    public void reportPageSuccess(String pageName, String tabId, String roomId, String from) {
        UtManager.getInstance().sendTbsEvent("live_room_page_success", pageName, params(tabId, roomId, from));
    }

    public void reportPageStatus(String pageName, String tabId, String roomId, String action, String result,
                                 boolean fullScreen, boolean fullBack, String from) {
        Map<String, String> params = params(tabId, roomId, from);
        params.put("action", action);
        params.put("result", result);
        // The flags go out as the text "true" or "false".
        params.put("full_screen", String.valueOf(fullScreen));
        params.put("full_back", String.valueOf(fullBack));
        UtManager.getInstance().sendTbsEvent("live_room_page_status", pageName, params);
    }
}
