/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the extra info (304 events) the core sends with a playing HLS variant. */
package com.youku.aliplayercore.media.extend;

import java.util.HashMap;

public class InfoExtend {

    private static long lastDownloadSpeed;

    private String curM3u8;
    private int curBitrate;
    private long estimatedBuffer;

    public InfoExtend(String curM3u8, int curBitrate, long estimatedBuffer) {
        this.curM3u8 = curM3u8;
        this.curBitrate = curBitrate;
        this.estimatedBuffer = estimatedBuffer;
    }

    public static long getLastDownloadSpeed() {
        return lastDownloadSpeed;
    }

    /**
     * The core's debug values shown on screen; the stand-in has none.
     */
    public static HashMap<String, String> getScreenDebugMap() {
        return new HashMap<String, String>();
    }

    public String getCurM3u8() {
        return curM3u8;
    }

    public int getCurBitrate() {
        return curBitrate;
    }

    public long getEstimatedBuffer() {
        return estimatedBuffer;
    }
}
