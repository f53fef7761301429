package com.youku.xadsdk.base.monitor;

import com.youku.xadsdk.base.track.UserTrackerProvider;
import com.zalmefen.ad.model.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports why an ad of a type was not requested or shown (e.g. "6400": ads are off for the video
 * or the license), with the playback position.
 */
public class ErrorReporter {

    public static void report(int adType, VideoInfo videoInfo, String errorCode, long position) {
        Map<String, String> args = new HashMap<>();
        args.put("error_code", errorCode);
        args.put("position", String.valueOf(position));
        UserTrackerProvider.getInstance().track("xad_error", String.valueOf(adType), videoInfo != null ? videoInfo.vid : null, args);
    }
}
