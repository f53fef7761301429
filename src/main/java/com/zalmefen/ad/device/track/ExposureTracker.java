package com.zalmefen.ad.device.track;

import com.youku.xadsdk.base.track.UserTrackerProvider;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the exposures of the ad service's ads: each monitor url sent and its HTTP status, and
 * the events of an answer at a place (e.g. 2001, the home page): "node" when it arrived, "4" when
 * it failed to show.
 */
public class ExposureTracker {

    public static void onExposeRequest(AdValue adValue, String event, String sessionId, String extra) {
        Map<String, String> args = new HashMap<>();
        args.put("extra", extra);
        if (adValue != null) {
            args.put("position", adValue.POSITION);
        }
        UserTrackerProvider.getInstance().track("xad_expose_req", event, sessionId, args);
    }

    public static void onExposeResult(AdValue adValue, String url, String event, int statusCode, String sessionId, String extra) {
        Map<String, String> args = new HashMap<>();
        args.put("url", url);
        args.put("status_code", String.valueOf(statusCode));
        args.put("extra", extra);
        UserTrackerProvider.getInstance().track("xad_expose_result", event, sessionId, args);
    }

    public static void track(AdInfo adInfo, String sessionId, int position) {
        track(adInfo, sessionId, position, "node", null, 0);
    }

    public static void track(AdInfo adInfo, String sessionId, int position, String event, HashMap<String, String> params, int index) {
        Map<String, String> args = new HashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        args.put("position", String.valueOf(position));
        args.put("index", String.valueOf(index));
        args.put("reqid", adInfo != null ? adInfo.REQID : null);
        args.put("ad_count", String.valueOf(adInfo != null && adInfo.VAL != null ? adInfo.VAL.size() : 0));
        UserTrackerProvider.getInstance().track("xad_expose", event, sessionId, args);
    }
}
