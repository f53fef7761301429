package com.yunos.tv.player.ut.vpm;

/** The measures of the play that the VPM reports carry (times in milliseconds). */
public interface StatisticsSource {
    double getFrameRate();

    double getBitRate();

    double getAkFrameSize();

    double getImFrequency();

    double getImDuration();

    double getDegree();

    double getAdPlayDurationValue();

    double getVideoPlayDuration();

    double getBLatency();

    double getFfDuration();

    double getDuration();

    double getAdUrt();

    double getAdPrepare();

    double getUrlReqTime();

    double getPlayerPrepare();

    double getSeekDurationValue();

    double getSeekCount();

    double getCdnUrlReqd();

    double getCacheSize();
}
