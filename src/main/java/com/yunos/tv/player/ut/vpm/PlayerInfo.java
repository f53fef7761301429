package com.yunos.tv.player.ut.vpm;

/** What an error report names of the play: media type, format, source and player core. */
public interface PlayerInfo {
    int getMediaType();

    String getVideoFormat();

    String getSourceIdentity();

    String getPlayCore();
}
