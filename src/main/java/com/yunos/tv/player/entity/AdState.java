package com.yunos.tv.player.entity;

/** The states of the ad player, told to IAdStateChangeListener. CONTENT: the feature plays. */
public enum AdState {
    IDLE,
    INITIALIZED,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED,
    STOPPED,
    FINISHED,
    ERROR,
    CONTENT;
}
