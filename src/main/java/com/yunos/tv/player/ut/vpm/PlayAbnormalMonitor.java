package com.yunos.tv.player.ut.vpm;

import com.yunos.tv.player.media.ad.VideoViewImpl;

/**
 * An abnormal-play record of the play of one URL: its dimensions (info) and measures (detail),
 * which the player fills and VpmLogManager completes and commits. The shared instance is told
 * when a play stops, to take the player's abnormal summary of that play.
 */
public class PlayAbnormalMonitor {
    private static PlayAbnormalMonitor instance;

    private final String url;
    private final PlayAbnormalInfo info = new PlayAbnormalInfo();
    private final PlayAbnormalDetail detail = new PlayAbnormalDetail();

    public PlayAbnormalMonitor(String url) {
        this.url = url;
    }

    public static synchronized PlayAbnormalMonitor getInstance() {
        if (instance == null) {
            instance = new PlayAbnormalMonitor("");
        }
        return instance;
    }

    public PlayAbnormalInfo getInfo() {
        return info;
    }

    public PlayAbnormalDetail getDetail() {
        return detail;
    }

    /** At the stop of a play, its abnormal summary goes to the VPM log for the end report. */
    public void onPlayStop(VideoViewImpl videoView, boolean stopped) {
        if (videoView != null && stopped) {
            videoView.updatePlayAbnormalSummaryMonitor();
        }
    }

    @Override
    public String toString() {
        return "PlayAbnormalMonitor url=" + url + " info=" + info + " detail=" + detail;
    }
}
