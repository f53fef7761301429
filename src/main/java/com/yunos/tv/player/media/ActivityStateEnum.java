package com.yunos.tv.player.media;

/** The states of the activity that holds the player (the names are the callers'). */
public enum ActivityStateEnum {
    STATE_RESUMED,
    STATE_PAUSED,
    STATE_STOPED,
    STATE_DESTROIED;
}
