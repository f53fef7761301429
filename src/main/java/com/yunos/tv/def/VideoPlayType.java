package com.yunos.tv.def;

/**
 * What kind of video a player plays; its ordinal goes out in the play broadcasts.
 */
public enum VideoPlayType {
    none,
    dianying,
    dianshiju,
    zongyi,
    zixun,
    live,
    playback,
    uri,
    small_video,
    zixunhome
}
