package com.youku.xadsdk.base.report;

import com.youku.xadsdk.base.track.UserTrackerProvider;

import java.util.Map;

/**
 * Reports each ad request of an ad type: that it was sent (with its video and session), how long
 * a successful one took, and the error code of a failed one.
 */
public class AdStatsReporter {

    public static void reportRequest(int adType, Map<String, String> params) {
        UserTrackerProvider.getInstance().track("xad_req", String.valueOf(adType), null, params);
    }

    public static void reportDuration(int adType, long durationMs) {
        UserTrackerProvider.getInstance().track("xad_req_success", String.valueOf(adType), String.valueOf(durationMs));
    }

    public static void reportError(int adType, int errorCode) {
        UserTrackerProvider.getInstance().track("xad_req_fail", String.valueOf(adType), String.valueOf(errorCode));
    }
}
