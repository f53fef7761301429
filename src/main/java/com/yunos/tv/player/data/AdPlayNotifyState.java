package com.yunos.tv.player.data;

/** The states of an ad's play that are told to the ad SDK. */
public enum AdPlayNotifyState {
    AD_PLAY_NOTIFY_STATE_START,
    AD_PLAY_NOTIFY_STATE_END,
    AD_PLAY_NOTIFY_STATE_ERROR,
    AD_PLAY_NOTIFY_STATE_CLOSE;
}
