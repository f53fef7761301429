package com.calbetra.m3u8Proxy;

/**
 * Constants of the local TS/m3u8 proxy that the player reports and tests.
 */
public class ProxyConst {

    /** The version of the proxy client, reported with each play (ts_proxy_version). */
    public static final String TS_PROXY_VER_VALUE = "1.0.0";

    /** The card video type of a short clip that the proxy may hold in its clip cache. */
    public static final String SMALL_VIDEO_CLIP_TYPE = "1";

    /**
     * Whether a play item's card video type (the card_video_type header) is a short clip.
     */
    public static boolean isSmallVideoClip(String cardVideoType) {
        return SMALL_VIDEO_CLIP_TYPE.equals(cardVideoType);
    }
}
