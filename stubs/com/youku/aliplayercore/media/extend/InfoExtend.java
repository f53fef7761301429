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

    /*
     * What the player reads of the core's other extended infos (TS downloads, first frame, data
     * source changes, audio kind, VPM values). The stand-in core measures none of it: each reads
     * as none (0, empty or null).
     */

    /** A quality record of the core: its dimensions and values. */
    public static class PattayaInfo {
        private final HashMap<String, String> dimMap = new HashMap<String, String>();
        private final HashMap<String, Double> valMap = new HashMap<String, Double>();

        public HashMap<String, String> getDimMap() {
            return dimMap;
        }

        public HashMap<String, Double> getValMap() {
            return valMap;
        }
    }

    public long getCurrentDownRatio() {
        return 0L;
    }

    public long getCurrentVideoBitRate() {
        return curBitrate;
    }

    public int getProgressPrecent() {
        return 0;
    }

    public String getNetServerStatus() {
        return null;
    }

    public HashMap<String, String> getVPMMap() {
        return new HashMap<String, String>();
    }

    public HashMap<String, String> getFirstframeMap() {
        return new HashMap<String, String>();
    }

    public long getInfoReportTime() {
        return 0L;
    }

    public String getInfoExtendStr() {
        return null;
    }

    public boolean isDolbyAudio() {
        return false;
    }

    public boolean isDolbyPlusAudio() {
        return false;
    }

    public boolean isDtsAudio() {
        return false;
    }

    public PattayaInfo getPattayaOneChangeInfo() {
        return null;
    }

    public PattayaInfo getPattayaImpairmentInfo() {
        return null;
    }

    public int getPattayaStreamLevel() {
        return 0;
    }

    public int getPlayNumber() {
        return 0;
    }

    public int getAbnormalMainCode() {
        return 0;
    }

    public int getChangeDataSourceResult() {
        return 0;
    }

    public int getChangeDataSourceTag() {
        return 0;
    }

    public String getTraceId() {
        return null;
    }

    public int getTsDownInfoType() {
        return 0;
    }

    public int getTsDownErrorCode() {
        return 0;
    }

    public String getTsDownErrorIndex() {
        return null;
    }

    public int getTsDownReTryCount() {
        return 0;
    }

    public String getTsDownCdnIp() {
        return null;
    }

    public String getTsDownErrorBW() {
        return null;
    }

    public int getTsSegmentNumber() {
        return 0;
    }

    public long getTsFirstSendTime() {
        return 0L;
    }

    public long getTsFirstBackTime() {
        return 0L;
    }

    public long getTsLastBackTime() {
        return 0L;
    }

    public long getTsBitRate() {
        return 0L;
    }

    public long getTsDuration() {
        return 0L;
    }

    public long getTsLength() {
        return 0L;
    }

    public String getTsIp() {
        return null;
    }
}
