package com.yunos.tv.player.ut.vpm;

/** The dimensions of the play that the VPM reports carry. */
public interface VideoInfo extends PlayerInfo {
    int getVideoWidth();

    int getVideoHeight();

    int getVideoCode();

    double getScreenSize();

    String getAdType();

    String getPlayType();

    String getPlayWay();

    String getProtocol();

    String getIsCdn();

    String getPreloadInfo();

    String getVvSource();

    String getTraceTime();

    void put(String key, Object value);
}
