/*
 * Tracks the ads inserted into a single video stream and reports on them through
 * AdStatisticsCommitter. setAdvInfo turns the ad list into segments whose start times are shifted
 * onto the player's timeline. Later, every position the player reports (play, buffering, error) is
 * mapped to a segment with findAdIndex. Entering a new ad commits an ad play. An error inside an
 * ad commits an ad error. Buffering inside an ad is fed to a lazily created ImpairmentMonitor,
 * which calls back onImpairment; that callback commits an ad impairment for the ad containing the
 * stall's start position. Call reset, or setAdvInfo, before tracking a new video.
 */
package com.yunos.tv.player.ut.vpm;

import android.os.Handler;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.ad.VideoViewImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class BfAdMonitor implements ImpairmentMonitor.ImpairmentListener {

    /**
     * Times are in milliseconds. startTime is the ad's own start position; adjustedStart is that
     * position moved onto the player timeline.
     */
    class AdSegment {
        public int startTime;
        public int adjustedStart;
        public int duration;
        public AdvItem advItem;
    }

    /**
     * -1 means no ad play has been committed since the last reset. Otherwise it holds the index of
     * the last ad whose play was committed.
     */
    int adIndex = -1;
    /**
     * The last position given to onPlayPosition. onError falls back to it when the player reports
     * no position.
     */
    int position;
    AdvInfo advInfo;
    ArrayList<AdSegment> segments;
    VideoViewImpl player;
    Handler handler;
    ImpairmentMonitor impairmentMonitor;

    /**
     * The handler comes from the OTTPlayer singleton. It is only handed to the ImpairmentMonitor
     * when that monitor is first created.
     */
    public BfAdMonitor(VideoViewImpl player) {
        this.player = player;
        handler = OTTPlayer.getInstance().getHandler();
    }

    /**
     * Rebuilds the segment list from advInfo, after reset has cleared the previous list and state.
     * A null advInfo or an empty item list leaves no segments, so every lookup then returns -1.
     */
    public void setAdvInfo(AdvInfo advInfo) {
        reset();

        this.advInfo = advInfo;
        if (advInfo != null) {
            if (advInfo.getAdvItemList() != null && advInfo.getAdvItemList().size() > 0) {
                if (segments == null)
                    segments = new ArrayList<AdSegment>();
                AdvItem adv;
                AdSegment adSegment;
                for (int i = 0; i < advInfo.getAdvItemList().size(); i++) {
                    adv = advInfo.getAdvItemList().get(i);
                    // Items without position info are logged and skipped. They get no segment and
                    // add nothing to the offset of later ads.
                    if (adv.getStreamingAdPositionInfo() != null) {
                        adSegment = new AdSegment();
                        // Both the start position and the duration are multiplied by 1000, which
                        // converts seconds to milliseconds to match the positions the player
                        // reports.
                        adSegment.startTime = adv.getStreamingAdPositionInfo().getStartTime() * 1000;
                        adSegment.duration = adv.getDuration() * 1000;
                        adSegment.advItem = adv;
                        segments.add(adSegment);
                    } else {
                        if (SLog.isEnable()) {
                            SLog.i("VpmBFAdMonitor", "setBFAdInfo DOT null, value " + i);
                        }
                    }
                }

                // shift each ad's start by the total duration of the ads before it
                int offset = 0;
                // Worked example: two ads at 10s and 60s, each 15s long. This gives startTime
                // 10000 and 60000. adjustedStart becomes 10000 for the first, and 60000 + 15000 =
                // 75000 for the second.
                for (int i = 0; i < segments.size(); i++) {
                    segments.get(i).adjustedStart = segments.get(i).startTime + offset;
                    offset += segments.get(i).duration;
                }

                if (SLog.isEnable())
                    SLog.i("VpmBFAdMonitor", "setBFAdInfo adSize=" + segments.size());
            } else {
                if (SLog.isEnable())
                    SLog.i("VpmBFAdMonitor", "setBFAdInfo BFVAL empty");
            }
        } else {
            if (SLog.isEnable())
                SLog.i("VpmBFAdMonitor", "setBFAdInfo adInfo null");
        }
    }

    /**
     * The position is stored even when it falls outside every ad, so onError can fall back on it.
     */
    public void onPlayPosition(int pos) {
        position = pos;
        int index = findAdIndex(pos);
        if (index >= 0) {
            // A play is committed only on moving into a different ad. adIndex keeps its value
            // while outside ads, so ad 0 → gap → ad 0 commits once, while ad 0 → ad 1 commits
            // twice.
            if (index != adIndex) {
                adIndex = index;
                commitAdPlay(index);
            }
        }
    }

    /**
     * Buffering outside every ad is ignored. The monitor is created on the first buffering that
     * starts inside an ad, with this object as its listener.
     */
    public void onBufferingStart(int pos) {
        int index = findAdIndex(pos);
        if (Logger2.isEnable())
            Logger2.d("VpmBFAdMonitor", "onBufferingStart " + pos + " adIndex=" + index);
        if (index >= 0) {
            if (impairmentMonitor == null) {
                impairmentMonitor = new ImpairmentMonitor(handler);
                impairmentMonitor.setListener(this);
            }
            impairmentMonitor.onBufferingStart(pos);
        }
    }

    /**
     * Only forwarded when the end position is itself inside an ad and a monitor exists. A stall
     * that starts in an ad but ends outside every ad is not passed on.
     */
    public void onBufferingEnd(int pos) {
        int index = findAdIndex(pos);
        if (Logger2.isEnable())
            Logger2.d("VpmBFAdMonitor", "onBufferingEnd " + pos + " adIndex=" + index);
        if (index >= 0) {
            if (impairmentMonitor != null)
                impairmentMonitor.onBufferingEnd(pos);
        }
    }

    public void onStop() {
        if (impairmentMonitor != null)
            impairmentMonitor.stop();
    }

    /**
     * Commits an ad error only when the resolved position lies inside an ad.
     */
    public void onError(int currentPosition, ErrorInfo errorInfo) {
        // For example, currentPosition 0 with a last play position of 12000 looks up 12000. Any
        // positive currentPosition is used as given.
        int pos = currentPosition > 0 ? currentPosition : position;
        int index = findAdIndex(pos);
        if (SLog.isEnable())
            SLog.d("VpmBFAdMonitor", "onError adIndex=" + index);
        if (index >= 0) {
            commitAdError(index, errorInfo);
        }
    }

    /**
     * The segment list is cleared, not dropped, so setAdvInfo reuses the same list. The impairment
     * monitor is reset, not discarded.
     */
    public void reset() {
        advInfo = null;
        if (segments != null)
            segments.clear();
        position = 0;
        adIndex = -1;
        if (impairmentMonitor != null)
            impairmentMonitor.reset();
    }

    /**
     * Callback from ImpairmentMonitor. The ad is chosen by the stall's start position, not its
     * end. The local adIndex below shadows the field and leaves it unchanged.
     */
    @Override
    public void onImpairment(int duration, int interval, int startPos, int endPos) {
        if (OTTPlayer.getInstance().isDebug())
            SLog.i("VpmBFAdMonitor", "onImpairment duration=" + duration + " interval=" + interval + " startPos=" + startPos + " endPos=" + endPos);
        int adIndex = findAdIndex(startPos);
        if (adIndex >= 0) {
            AdvItem adv = segments.get(adIndex).advItem;
            if (adv != null) {
                String adVid = adv.getVideoId();
                String adUrl = adv.getResUrl();
                String id = adv.getResId();
                // The dimensions here match those of commitAdPlay, plus the impairment duration
                // and interval as strings. The video-side dimensions are only put when player is
                // non-null.
                HashMap<String, String> dimensions = new HashMap<String, String>();
                dimensions.put("playerSource", OTTPlayer.getInstance().getPid());
                if (player != null) {
                    dimensions.put("videoVid", player.getFiledId());
                    dimensions.put("videoShowId", player.getShowId());
                    int format = player.getCurrentDefinition();
                    dimensions.put("videoFormat", VideoQualityUtils.getQualityName(format));
                    // "1" when the player reports H.265, otherwise "0".
                    dimensions.put("videoVideoCode", player.isH265() ? "1" : "0");
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.i("VpmBFAdMonitor", "onImpairment adIndex=" + adIndex + " adVid=" + adVid + " id=" + id + " adUrl=" + adUrl);
                        if (SLog.isEnable()) {
                            SLog.i("VpmBFAdMonitor", "onImpairment videoVid=" + player.getFiledId() + " videoShowId=" + player.getShowId() + " videoFormat=" + format);
                        }
                    }
                }
                dimensions.put("adVid", adVid);

                dimensions.put("adUrl", adUrl);
                // These ad and file fields are fixed values put the same way on every report from
                // this class.
                dimensions.put("adFormat", "高清");
                dimensions.put("adFileformat", "1");
                dimensions.put("videoFileformat", "1");
                dimensions.put("adVideoCode", "0");
                dimensions.put("adType", "3");
                dimensions.put("impairmentDuration", String.valueOf(duration));
                dimensions.put("impairmentInterval", String.valueOf(interval));
                // Always empty, so AdStatisticsCommitter builds an empty measure set and commits
                // no measure values for these calls.
                HashMap<String, Double> values = new HashMap<String, Double>();
                AdStatisticsCommitter.commitAdImpairment(dimensions, values);
            }
        }
    }

    /**
     * True only when setAdvInfo produced at least one segment and no reset has cleared it since.
     */
    public boolean hasAdSegments()  {
        return segments != null && segments.size() > 0 ? true : false;
    }

    /**
     * Returns the first segment whose span contains pos, or -1 when none does or there are no
     * segments.
     */
    private int findAdIndex(int pos) {
        int index = -1;
        if (this.segments != null && this.segments.size() > 0) {
            AdSegment ad;
            for (int i = 0; i < segments.size(); i++) {
                ad = segments.get(i);
                // Both ends are inclusive. In the example above, pos 25000 = 10000 + 15000 still
                // counts as ad 0, and 75000 through 90000 count as ad 1.
                if (pos >= ad.adjustedStart && pos <= ad.adjustedStart + ad.duration) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * index must be a valid segment index. The only caller passes a result of findAdIndex that is
     * >= 0.
     */
    private void commitAdPlay(int index) {
        AdvItem adv = segments.get(index).advItem;
        if (adv != null) {
            String adVid = adv.getVideoId();
            String adUrl = adv.getResUrl();
            String id = adv.getResId();
            HashMap<String, String> dimensions = new HashMap<String, String>();
            dimensions.put("playerSource", OTTPlayer.getInstance().getPid());
            if (player != null) {
                dimensions.put("videoVid", player.getFiledId());
                dimensions.put("videoShowId", player.getShowId());
                int format = player.getCurrentDefinition();
                dimensions.put("videoFormat", VideoQualityUtils.getQualityName(format));
                dimensions.put("videoVideoCode", player.isH265() ? "1" : "0");
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.i("VpmBFAdMonitor", "onAdIndexPlay index=" + index + " adVid=" + adVid + " id=" + id + " adUrl=" + adUrl);
                    if (SLog.isEnable()) {
                        SLog.i("VpmBFAdMonitor", "onAdIndexPlay videoVid=" + player.getFiledId() + " videoShowId=" + player.getShowId() + " videoFormat=" + format);
                    }
                }
            }
            dimensions.put("adVid", adVid);

            dimensions.put("adUrl", adUrl);
            dimensions.put("adFormat", "高清");
            dimensions.put("adFileformat", "1");
            dimensions.put("videoFileformat", "1");
            dimensions.put("adVideoCode", "0");
            dimensions.put("adType", "3");

            HashMap<String, Double> values = new HashMap<String, Double>();
            AdStatisticsCommitter.commitAdPlay(dimensions, values);
        }
    }

    /**
     * Builds the same dimensions as commitAdPlay. It then adds the error code and message when
     * errorInfo is non-null.
     */
    private void commitAdError(int adIndex, ErrorInfo errorInfo) {
        AdvItem adv = segments.get(adIndex).advItem;
        if (adv != null) {
            String adVid = adv.getVideoId();
            String adUrl = adv.getResUrl();
            String id = adv.getResId();
            HashMap<String, String> dimensions = new HashMap<String, String>();
            dimensions.put("playerSource", OTTPlayer.getInstance().getPid());

            if (player != null) {
                dimensions.put("videoVid", player.getFiledId());
                dimensions.put("videoShowId", player.getShowId());
                int format = player.getCurrentDefinition();
                dimensions.put("videoFormat", VideoQualityUtils.getQualityName(format));
                dimensions.put("videoVideoCode", player.isH265() ? "1" : "0");
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.i("VpmBFAdMonitor", "onAdError adVid=" + adVid + " id=" + id + " adUrl=" + adUrl);
                    if (SLog.isEnable()) {
                        SLog.i("VpmBFAdMonitor", "onAdError videoVid=" + player.getFiledId() + " videoShowId=" + player.getShowId() + " videoFormat=" + format);
                    }
                }
            }

            dimensions.put("adVid", adVid);
            dimensions.put("adUrl", adUrl);
            dimensions.put("adFormat", "高清");
            dimensions.put("adFileformat", "1");
            dimensions.put("videoFileformat", "1");
            dimensions.put("adVideoCode", "0");
            dimensions.put("adType", "3");

            // String.valueOf turns a null message into the text "null" rather than leaving the key
            // out.
            if (errorInfo != null) {
                dimensions.put("errorCode", String.valueOf(errorInfo.getCode()));
                dimensions.put("errorMsg", String.valueOf(errorInfo.getErrorMsg()));
            }
            HashMap<String, Double> values = new HashMap<String, Double>();
            AdStatisticsCommitter.commitAdError(dimensions, values);
        }
    }
}
