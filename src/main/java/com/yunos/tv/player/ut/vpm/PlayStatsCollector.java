package com.yunos.tv.player.ut.vpm;

/**
 * Keeps the current play's dimensions and measures; dimensions and measures go to the JSON of the
 * video info and statistics readers that VpmLogManager sets for each play.
 */
public class PlayStatsCollector implements PlayMetricsSource {
    private VideoInfo videoInfo;
    private StatisticsSource statistics;
    private VpmBase vpmBase;

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public StatisticsSource getStatistics() {
        return statistics;
    }

    @Override
    public void setStatistics(StatisticsSource statistics) {
        this.statistics = statistics;
    }

    @Override
    public VpmBase getVpmBase() {
        return vpmBase;
    }

    @Override
    public void setVpmBase(VpmBase vpmBase) {
        this.vpmBase = vpmBase;
    }

    @Override
    public void put(String key, Object value) {
        if (videoInfo != null) {
            videoInfo.put(key, value);
        }
    }

    @Override
    public boolean has(String key) {
        return statistics instanceof JsonInfoBase && ((JsonInfoBase) statistics).has(key);
    }

    @Override
    public void update(String key, double value) {
        if (statistics instanceof JsonInfoBase) {
            ((JsonInfoBase) statistics).put(key, value);
        }
    }
}
