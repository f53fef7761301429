package com.youku.xadsdk.base.report;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.base.track.UserTrackerProvider;
import com.zalmefen.ad.model.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what happens to an ad answer: that it arrived (a node such as "xad_node" or "xad_ups",
 * with its ad count), that an ad failed (event "201" with the error code), and the player events
 * while ads play ("0" real video start, "3" status, "4" error, "5" skip, "1"/"2" pause/resume).
 */
public class AdReportUtils {

    public static void report(String node, AdvInfo advInfo, VideoInfo videoInfo, int adType) {
        Map<String, String> args = new HashMap<>();
        args.put("ad_type", String.valueOf(adType));
        args.put("ad_count", String.valueOf(advInfo != null && advInfo.getAdvItemList() != null ? advInfo.getAdvItemList().size() : 0));
        UserTrackerProvider.getInstance().track(node, videoInfo != null ? videoInfo.vid : null, videoInfo != null ? videoInfo.sessionId : null, args);
    }

    public static void report(AdvInfo advInfo, AdvItem item, VideoInfo videoInfo, int adType, String event, String errorCode) {
        Map<String, String> args = new HashMap<>();
        args.put("ad_type", String.valueOf(adType));
        args.put("error_code", errorCode);
        if (item != null) {
            args.put("impid", item.getImpId());
            args.put("index", String.valueOf(item.getIndex()));
        }
        UserTrackerProvider.getInstance().track("xad_event", event, videoInfo != null ? videoInfo.vid : null, args);
    }

    public static void reportEvent(AdvInfo advInfo, String vid, int adType, String event, Map<String, String> params, int remainTime) {
        Map<String, String> args = new HashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        args.put("ad_type", String.valueOf(adType));
        args.put("remain_time", String.valueOf(remainTime));
        args.put("has_ad", String.valueOf(advInfo != null));
        UserTrackerProvider.getInstance().track("xad_event", event, vid, args);
    }
}
