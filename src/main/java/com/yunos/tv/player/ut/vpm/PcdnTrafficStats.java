/*
 * Keeps process-wide playback traffic figures: the PCDN and CDN bytes downloaded since the
 * previous sample, and running totals for the T1, T2, T3, T3_1, T4, T6 and T8 keys of the player's
 * flow-data JSON. updateDownloadSizes drives everything. At most once per interval, or whenever
 * end is true, it goes from the ad player to its AliPlayer and turns the cumulative PCDN/CDN sizes
 * into per-sample amounts. It then passes the player's flow-data string to parseByteDetail.
 * Callers read results through the getters, which clamp negative values to zero. reset clears the
 * running totals between reports, and all state lives in one lazily created singleton.
 */
package com.yunos.tv.player.ut.vpm;

import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.p2p.model.PCDNDownloadInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.ad.VideoViewImpl;
import com.yunos.tv.player.media.impl.AliPlayerWrapper;
import com.yunos.tv.player.media.listener.MediaPlayerWrapper;
import com.yunos.tv.player.tools.TimeParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PcdnTrafficStats {
    /**
     * Floor for the sampling interval, in milliseconds (60 000). When minInterval is set below
     * this, updateDownloadSizes never samples on the timer and only samples when end is true.
     */
    public static final long MIN_UPDATE_INTERVAL = 60 * 1000;

    /**
     * volatile so that the double-checked read in getInstance sees a fully constructed object.
     */
    private static volatile PcdnTrafficStats instance = null;

    /**
     * Running totals built by parseByteDetail from the differences between successive raw values.
     * They can drop below zero when a raw value decreases, which is why every getter returns 0 for
     * negatives.
     */
    private long t1Time = 0;
    private long t2Time = 0;
    private long t3Time = 0;
    private long t8Time = 0;
    private long t3_1Time = 0;
    private long t4Time = 0;
    private long t6Time = 0;

    /**
     * Raw string last seen for each key. While it is empty, the next value becomes the total
     * outright instead of being added as a difference.
     */
    private String lastT1 = "";
    private String lastT2 = "";
    private String lastT3 = "";
    private String lastT4 = "";
    private String lastT6 = "";
    private String lastT8 = "";
    private String lastT3_1 = "";

    // 本次统计到的下载数据量
    private double cdnDownloadSize = 0;

    private double pcdnDownloadSize = 0;

    // 上一次统计到的总下载数据量
    private double cdnDownloadSizeOrigin = 0;
    /**
     * Both origins go back to 0 after a sample taken with end true, so the first reading of the
     * next playback counts in full.
     */
    private double pcdnDownloadSizeOrigin = 0;

    /**
     * Takes effect for timed sampling only while it is at least MIN_UPDATE_INTERVAL.
     */
    private long minInterval = MIN_UPDATE_INTERVAL; // 默认1min会更新p2p流量
    // 上一次统计流量的时间
    public long lastRealtime = 0;

    private PcdnTrafficStats() {
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from both creating one.
     */
    public static final PcdnTrafficStats getInstance() {
        if (null == instance) {
            synchronized (PcdnTrafficStats.class) {
                if (null == instance) {
                    instance = new PcdnTrafficStats();
                }
            }
        }
        return instance;
    }

    /**
     * Zeroes the T1, T2, T3, T3_1, T4 and T8 totals and both per-sample sizes. The last-seen
     * strings and the origins are kept, so later parses and samples still take differences against
     * them.
     */
    public void reset() {
        t1Time = 0;
        t2Time = 0;
        t3Time = 0;
        t8Time = 0;
        t3_1Time = 0;
        t4Time = 0;
        pcdnDownloadSize = 0;
        cdnDownloadSize = 0;
    }

    /**
     * Parses detail as a JSON object and updates the total of each T key present. Keys that are
     * absent leave their totals untouched.
     */
    public void parseByteDetail(String detail) {
        if (SLog.isEnable()) {
            SLog.d("PCDN", "pcdnByteDetail : " + detail);
        }
        // A null or empty detail changes nothing.
        if (TextUtils.isEmpty(detail))
            return;
        try {
            JSONObject json = new JSONObject(detail);
            if (null != json) {
                // Each key follows the same pattern: the first value seen becomes the total, and
                // each later value adds (current − last). For example, raw "100" then "250" gives
                // 100, then 100 + 150 = 250.
                if (json.has("T1")) {
                    String tmp = json.optString("T1", "");
                    if (TextUtils.isEmpty(lastT1)) {
                        t1Time = TimeParser.parseLong(tmp, 0);
                        lastT1 = tmp;
                    } else {
                        // After reset sets the total to 0 while lastT1 stays "250", a next raw
                        // value of "300" yields 0 + 50 = 50. The total then counts only from the
                        // last value seen.
                        long current = TimeParser.parseLong(tmp, 0);
                        long last = TimeParser.parseLong(lastT1, 0);
                        t1Time += (current - last);
                        lastT1 = tmp;
                    }
                }
                if (json.has("T2")) {
                    String tmp = json.optString("T2", "");
                    if (TextUtils.isEmpty(lastT2)) {
                        t2Time = TimeParser.parseLong(tmp, 0);
                        lastT2 = tmp;
                    } else {
                        long current = TimeParser.parseLong(tmp, 0);
                        long last = TimeParser.parseLong(lastT2, 0);
                        t2Time += (current - last);
                        lastT2 = tmp;
                    }
                }
                if (json.has("T3")) {
                    String tmp = json.optString("T3", "");
                    if (TextUtils.isEmpty(lastT3)) {
                        t3Time = TimeParser.parseLong(tmp, 0);
                        lastT3 = tmp;
                    } else {
                        long current = TimeParser.parseLong(tmp, 0);
                        long last = TimeParser.parseLong(lastT3, 0);
                        t3Time += (current - last);
                        lastT3 = tmp;
                    }
                }
                if (json.has("T4")) {
                    String tmp = json.optString("T4", "");
                    if (TextUtils.isEmpty(lastT4)) {
                        t4Time = TimeParser.parseLong(tmp, 0);
                        lastT4 = tmp;
                    } else {
                        long current = TimeParser.parseLong(tmp, 0);
                        long last = TimeParser.parseLong(lastT4, 0);
                        t4Time += (current - last);
                        lastT4 = tmp;
                    }
                }
                if (json.has("T6")) {
                    String tmp = json.optString("T6", "");
                    if (TextUtils.isEmpty(lastT6)) {
                        t6Time = TimeParser.parseLong(tmp, 0);
                        lastT6 = tmp;
                    } else {
                        long current = TimeParser.parseLong(tmp, 0);
                        long last = TimeParser.parseLong(lastT6, 0);
                        t6Time += (current - last);
                        lastT6 = tmp;
                    }
                }
                if (json.has("T8")) {
                    String tmp = json.optString("T8", "");
                    if (TextUtils.isEmpty(lastT8)) {
                        t8Time = TimeParser.parseLong(tmp, 0);
                        lastT8 = tmp;
                    } else {
                        long current = TimeParser.parseLong(tmp, 0);
                        long last = TimeParser.parseLong(lastT8, 0);
                        t8Time += (current - last);
                        lastT8 = tmp;
                    }
                }
                if (json.has("T3_1")) {
                    String tmp = json.optString("T3_1", "");
                    if (TextUtils.isEmpty(lastT3_1)) {
                        t3_1Time = TimeParser.parseLong(tmp, 0);
                        lastT3_1 = tmp;
                    } else {
                        long current = TimeParser.parseLong(tmp, 0);
                        long last = TimeParser.parseLong(lastT3_1, 0);
                        t3_1Time += (current - last);
                        lastT3_1 = tmp;
                    }
                }
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, so malformed text leaves every total
            // unchanged.
            e.printStackTrace();
        }
    }

    public long getT1Time() {
        // Each time getter reports a negative total as 0.
        return t1Time >= 0 ? t1Time : 0;
    }

    public long getT2Time() {
        return t2Time >= 0 ? t2Time : 0;
    }

    public long getT3Time() {
        return t3Time >= 0 ? t3Time : 0;
    }

    public long getT8Time() {
        return t8Time >= 0 ? t8Time : 0;
    }

    public long getT3_1Time() {
        return t3_1Time >= 0 ? t3_1Time : 0;
    }

    public long getT4Time() {
        return t4Time >= 0 ? t4Time : 0;
    }

    public long getCdnDownloadSize() {
        // The cast truncates the double toward zero, and a negative size is reported as 0.
        return cdnDownloadSize < 0 ? 0 : (long) cdnDownloadSize;
    }

    public long getPcdnDownloadSize() {
        return pcdnDownloadSize < 0 ? 0 : (long) pcdnDownloadSize;
    }

    public long getT6Time() {
        return t6Time >= 0 ? t6Time : 0;
    }

    /**
     * Values below MIN_UPDATE_INTERVAL are stored as given but turn off timed sampling in
     * updateDownloadSizes.
     */
    public void setMinInterval(long minInterval) {
        this.minInterval = minInterval;
    }

    /**
     * Returns true only when a sample was actually taken. That needs the gate to pass, a player
     * chain that resolves to an AliPlayer, and non-null PCDN download info. Any exception makes it
     * return false.
     */
    public boolean updateDownloadSizes(AdPlayer plays, boolean end) {
        boolean update = false;
        try {
            long realtime = SystemClock.elapsedRealtime();
            // Samples when at least minInterval ms have passed and minInterval is no lower than
            // the floor, or unconditionally when end is true.
            if (((realtime - lastRealtime) >= minInterval && minInterval >= MIN_UPDATE_INTERVAL) || end) {
                // Updated before the lookups below, so an attempt that finds no player still waits
                // a full interval before the next timed try.
                lastRealtime = realtime;
                if (plays == null) {
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d("PCDN", "getCDNDownloadSize video null. ");
                    }
                    return update;
                }
                AliPlayer mediaPlayer = null;

                // Only a VideoViewImpl whose core is an AliPlayerWrapper yields a player. Any
                // other AdPlayer leaves mediaPlayer null, and the method returns false.
                if (plays instanceof VideoViewImpl) {
                    MediaPlayerWrapper player = ((VideoViewImpl) plays).getPlayerWrapper();
                    if (player != null) {
                        MediaPlayerCore playerCore = player.getMediaPlayer();
                        if (playerCore instanceof AliPlayerWrapper) {
                            mediaPlayer = ((AliPlayerWrapper) playerCore).getAliPlayer();
                        }
                    }
                }

                if (mediaPlayer == null) {
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d("PCDN", "aliPlayer video null. ");
                    }
                    return update;
                }

                PCDNDownloadInfo pcdnDownloadInfo = mediaPlayer.getPCDNDownloadInfo();
                if (pcdnDownloadInfo == null) {
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d("PCDN", "pcdnDownloadInfo video null. ");
                    }
                    return update;
                }
                double pCDNDownloadSize = pcdnDownloadInfo.getPcdnDownloadSize();
                double cDNDownloadSize = pcdnDownloadInfo.getCdnDownloadSize();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("PCDN", "before mPCDNDownloadSize : " + pcdnDownloadSize + " ,mCDNDownloadSize : " + cdnDownloadSize
                            + " ,pCDNDownloadSize : " + pCDNDownloadSize + " ,cDNDownloadSize : " + cDNDownloadSize
                            + " ,mPCDNDownloadSizeOrigin :" + pcdnDownloadSizeOrigin + " ,mCDNDownloadSizeOrigin : "
                            + cdnDownloadSizeOrigin + " ,end: " + end);
                }
                // 将统计到的最新下载数据量,和上一次的下载数据量做差
                if (pCDNDownloadSize >= pcdnDownloadSizeOrigin) {
                    // With an origin of 5 000 and a new cumulative value of 8 000, the sample is 3
                    // 000.
                    pcdnDownloadSize = pCDNDownloadSize - pcdnDownloadSizeOrigin;
                } else {
                    // A cumulative value below the origin is taken whole as the sample: with an
                    // origin of 5 000 and a new value of 2 000, the sample is 2 000.
                    pcdnDownloadSize = pCDNDownloadSize;
                }
                if (cDNDownloadSize >= cdnDownloadSizeOrigin) {
                    cdnDownloadSize = cDNDownloadSize - cdnDownloadSizeOrigin;
                } else {
                    cdnDownloadSize = cDNDownloadSize;
                }

                // 如果此次收集流量后会停止,则将统计到的下载数据量清空;否则保存本次统计到的流量数据作为下次做差的参数
                if (end) {
                    pcdnDownloadSizeOrigin = 0;
                    cdnDownloadSizeOrigin = 0;
                } else {
                    pcdnDownloadSizeOrigin = pCDNDownloadSize;
                    cdnDownloadSizeOrigin = cDNDownloadSize;
                }
                // Flow data is parsed only after a successful size sample, so the T totals advance
                // on the same schedule as the sizes.
                parseByteDetail(mediaPlayer.getPcdnFlowData());
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("PCDN", "after mPCDNDownloadSize : " + pcdnDownloadSize + " ,mCDNDownloadSize : " + cdnDownloadSize
                            + " ,pCDNDownloadSize : " + pCDNDownloadSize + " ,cDNDownloadSize : " + cDNDownloadSize
                            + " ,mPCDNDownloadSizeOrigin :" + pcdnDownloadSizeOrigin + " ,mCDNDownloadSizeOrigin : "
                            + cdnDownloadSizeOrigin + " ,end: " + end);
                }
                // 更新是否更新成功的状态
                update = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one thrown from parseByteDetail's callees or the player,
            // reports the sample as not taken. Fields already assigned before the throw keep their
            // new values.
            update = false;
        }

        return update;
    }
}
