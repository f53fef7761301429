package com.youku.xadsdk.base.track;

import com.alimm.xadsdk.base.model.AdvItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an event of one ad (e.g. "ad_trade" with "1200" trade click, "1206" left before its
 * end, "1207" trade banner shown).
 */
public class AdEventTracker {

    public static void track(String eventName, String code, AdvItem item) {
        Map<String, String> args = new HashMap<>();
        if (item != null) {
            args.put("ad_type", String.valueOf(item.getType()));
            args.put("impid", item.getImpId());
        }
        UserTrackerProvider.getInstance().track(eventName, code, null, args);
    }
}
