package com.yunos.tv.player.ut.vpm;

/** The values of the current play that VpmLogManager reports: its dimensions and its measures. */
public interface PlayMetricsSource {
    VideoInfo getVideoInfo();

    void setVideoInfo(VideoInfo videoInfo);

    StatisticsSource getStatistics();

    void setStatistics(StatisticsSource statistics);

    VpmBase getVpmBase();

    void setVpmBase(VpmBase vpmBase);

    /** A dimension of the play. */
    void put(String key, Object value);

    /** Whether the measure has been written in this play. */
    boolean has(String key);

    /** Writes a measure. */
    void update(String key, double value);
}
