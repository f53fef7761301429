package com.youku.tv.live;

/** The live room's settings: the kinds of room (a sports room shows its match panels). */
public class LiveConfig {

    public enum LIVE_ROOM_TYPE {
        LIVE_ROOM_COMMON,
        LIVE_ROOM_SPORT
    }
}
