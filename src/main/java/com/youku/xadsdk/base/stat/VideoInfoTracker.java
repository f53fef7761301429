package com.youku.xadsdk.base.stat;

import com.youku.xadsdk.base.track.UserTrackerProvider;
import com.zalmefen.ad.model.VideoInfo;

/**
 * Reports each video that the player hands the ads, so the ad events can be matched to it.
 */
public class VideoInfoTracker {

    public static void onVideoInfo(VideoInfo videoInfo) {
        if (videoInfo != null) {
            UserTrackerProvider.getInstance().track("xad_video", videoInfo.vid, videoInfo.sessionId);
        }
    }
}
