package com.yunos.tv.player.data;

/** What happened around the play data that the cached play and ad answers must follow. */
public enum ShuttleEvent {
    USER_LOGIN,
    USER_BUY,
    NET_WORK_DIS,
    REFRESH_PROGRAM
}
