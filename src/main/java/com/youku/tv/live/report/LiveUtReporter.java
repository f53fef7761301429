/*
 * Every report builds a fresh string map and sends one named event through the UT manager under
 * the given page name; most start from a map that already holds the live id. Most values go
 * through String.valueOf, so a null argument is sent as the text "null" rather than being dropped
 * or throwing.
 */
package com.youku.tv.live.report;

import com.yunos.tv.ut.UtManager;

import java.util.HashMap;
import java.util.Map;

/** The live player's UT events of its page: buy exposure, play start and error, room switch, menu. */
public class LiveUtReporter {
    private static final LiveUtReporter INSTANCE = new LiveUtReporter();

    public static LiveUtReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Shared start of the live events; a null live id becomes the text "null".
     */
    private static Map<String, String> params(String liveId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("live_id", String.valueOf(liveId));
        return params;
    }

    public void reportBuyExpose(String pageName, String vipType, int scene) {
        // The int scene is turned into text here, e.g. scene 3 is sent as "3", and the string
        // overload sends it.
        reportBuyExpose(pageName, vipType, String.valueOf(scene));
    }

    public void reportBuyExpose(String pageName, String vipType, String scene) {
        Map<String, String> params = new HashMap<String, String>();
        // The only value put in as given, without String.valueOf, so a null vip type stays null in
        // the map.
        params.put("vip_type", vipType);
        params.put("scene", String.valueOf(scene));
        UtManager.getInstance().sendTbsEvent("live_buy_expose", pageName, params);
    }

    public void reportPlayStart(String pageName, String sourcePage, String liveId, String referrer) {
        Map<String, String> params = params(liveId);
        params.put("source_page", String.valueOf(sourcePage));
        params.put("referrer", String.valueOf(referrer));
        UtManager.getInstance().sendTbsEvent("live_play_start", pageName, params);
    }

    public void reportPlayError(String pageName, String sourcePage, String liveId, int code, String message,
                                boolean played, String referrer) {
        Map<String, String> params = params(liveId);
        params.put("source_page", String.valueOf(sourcePage));
        params.put("code", String.valueOf(code));
        params.put("message", String.valueOf(message));
        // Sent as the text "true" or "false".
        params.put("played", String.valueOf(played));
        params.put("referrer", String.valueOf(referrer));
        UtManager.getInstance().sendTbsEvent("live_play_error", pageName, params);
    }

    public void reportRoomSwitch(String pageName, String fromLiveId, String toLiveId, String screenId, int position) {
        // Keyed by the room switched to: live_id holds toLiveId, and the room left goes under
        // from_live_id.
        Map<String, String> params = params(toLiveId);
        params.put("from_live_id", String.valueOf(fromLiveId));
        params.put("screen_id", String.valueOf(screenId));
        params.put("position", String.valueOf(position));
        UtManager.getInstance().sendTbsEvent("live_room_switch", pageName, params);
    }

    public void reportMenuShow(String pageName, String liveId, String screenId) {
        Map<String, String> params = params(liveId);
        params.put("screen_id", String.valueOf(screenId));
        UtManager.getInstance().sendTbsEvent("live_menu_show", pageName, params);
    }
}
