package com.yunos.tv.feiben;

import java.io.Serializable;

/**
 * The start of a program's play as the feiben service gives it ahead of time: its m3u8 and first
 * segments, the vid and its DRM values, for the player's fast start.
 */
public class EM3u8 implements Serializable {
    public String m3u8Url;
    public String vid;
    public String drmType;
    public String firstTsUrl;
    public String lastPlayTsUrl;
    public String openingTsUrl;
    public String streamType;
    public String resultCode;
    public String encryptRServer;
    public String r1;
    public String copyrightKey;
    public int showCategory;
    public int head;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "EM3u8{vid=" + vid + ", m3u8Url=" + m3u8Url + ", streamType=" + streamType + ", resultCode="
                + resultCode + "}";
    }
}
