/*
 * Holds only string constants for the gateway's play API names and their versions; there is no
 * logic here.
 */
package com.yunos.tv.playvideo.quality;

/**
 * The play APIs of the mtop gateway and their versions.
 */
public class PlayConstants {
    public static final String API_VERSION = "1.0";
    public static final String MTOP_API_VERSION = "1.0";
    public static final String PLAY_LOG_API_VERSION = "2.0";
    /**
     * Starts as API_VERSION and, not being final, can be replaced by any caller at run time.
     */
    public static String apiVersion = API_VERSION;

    public static final String API_PLAYBACK_URL = "mtop.wenyu.video.playback.url";
    public static final String API_TV_TAOBAO_ADVERT = "mtop.wenyu.video.advert";
    public static final String API_CREATE_ORDER = "mtop.wenyu.video.order.create";
}
