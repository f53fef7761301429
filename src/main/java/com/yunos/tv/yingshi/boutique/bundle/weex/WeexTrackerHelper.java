package com.yunos.tv.yingshi.boutique.bundle.weex;

import android.content.Intent;

import com.yunos.tv.weex.ut.WXUserTracker;

import java.util.HashMap;

/**
 * Tracking of the weex dialogs that remote messages open: the state a message starts (where it
 * came from, its page, when it arrived), reported as the dialog's first render stage, and the page
 * url a scene resolved to.
 */
public class WeexTrackerHelper {
    /** The page of the tracking events: the receiver of the remote messages. */
    private static final String PAGE = "TvWxRemoteReceiver";

    /**
     * The tracking state of a received show message; reported at once as "receive", or as
     * "receive_no_activity" when no activity can show the dialog.
     */
    public static WXUserTracker.DialogUserTrackerState createTrackerState(Intent intent, boolean activityState) {
        WXUserTracker.DialogUserTrackerState state = new WXUserTracker.DialogUserTrackerState();
        long now = System.currentTimeMillis();
        state.receiverTime = now;
        state.initStartTime = now;
        if (intent != null) {
            String from = intent.getStringExtra("weex_dialog_from");
            state.from = from != null ? from : "";
            String url = intent.getStringExtra("weex_dialog_url");
            state.bundleUrl = url != null ? url : "";
        }
        HashMap<String, String> map = WXUserTracker.buildVPMProperties(activityState ? "receive" : "receive_no_activity",
                state.bundleUrl, state.from, String.valueOf(state.initStartTime), String.valueOf(state.receiverTime),
                String.valueOf(state.renderSuccTime));
        WXUserTracker.commitWeexUT(WXUserTracker.S_MONITOR_EVENT_RENDER, PAGE, map);
        return state;
    }

    /** Reports the page url that a scene's dialog loads. */
    public static void recordPageUrl(String scene, String bundleUrl) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("scene", scene);
        map.put("bundleUrl", bundleUrl);
        WXUserTracker.commitWeexUT("event_page_url", PAGE, map);
    }
}
