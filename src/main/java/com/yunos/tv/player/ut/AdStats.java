package com.yunos.tv.player.ut;

import java.util.HashMap;

/** The ads of the current play session, for the session's UT events. */
public class AdStats {
    /** Whether the play has ads merged before the feature. */
    public boolean isAd = false;
    public int adCount = 0;
    /** The ad's duration in milliseconds, as text. */
    public String adDuration = "";
    /** The ad exposures reported so far. */
    public String adsSus = "";

    public void reset() {
        isAd = false;
        adCount = 0;
        adDuration = "";
        adsSus = "";
    }

    /** Adds the ad values, with the ad site that plays (7 pre-roll, 8 mid-roll...), to an event. */
    public void fillAdParams(int adSite, HashMap<String, String> params) {
        params.put("ad_site", String.valueOf(adSite));
        params.put("is_ad", isAd ? "true" : "false");
        params.put("ad_cnt", String.valueOf(adCount));
        params.put("ad_duration", adDuration);
        params.put("ads_sus", adsSus);
    }
}
