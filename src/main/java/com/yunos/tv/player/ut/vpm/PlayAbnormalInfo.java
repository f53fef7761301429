package com.yunos.tv.player.ut.vpm;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;

import java.util.HashMap;
import java.util.Map;

/**
 * The dimensions of an abnormal-play record: what VpmLogManager knows of the play, and the
 * player's own dimensions (extras, e.g. "eventType").
 */
public class PlayAbnormalInfo implements PlaySummaryInfo {
    public String psid;
    public String streamType;
    public MotuMediaType mediaType;
    public String playWay;
    public String deviceChip;
    /** "0" CDN, "1" shuttle (P2P), "2" PCDN. */
    public String cdnType;
    public String isVip;
    public String showId;
    public String vid;
    /** The stream's encryption, as VpmLogManager's getRtmpeType gives it. */
    public String isRtmpe;
    public Map<String, String> extras;

    /** The fixed dimensions under the point's names, then the player's extras. */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("psid", psid);
        map.put("streamType", streamType);
        map.put("mediaType", mediaType == null ? null : String.valueOf(mediaType.getValue()));
        map.put("playWay", playWay);
        map.put("deviceChip", deviceChip);
        map.put("isP2P", cdnType);
        map.put("isVip", isVip);
        map.put("showid", showId);
        map.put("vid", vid);
        map.put("drmType", isRtmpe);
        if (extras != null) {
            map.putAll(extras);
        }
        return map;
    }

    @Override
    public Map getExtraDimensions() {
        return extras;
    }

    @Override
    public Map toDimensionValues() {
        return toMap();
    }

    @Override
    public String toString() {
        return toMap().toString();
    }
}
