/*
 * Holds the dimensions of one quality-change report and converts them into the string map handed
 * to the reporter, with the placeholder "-1" standing in for any field left null.
 */
package com.yunos.tv.player.ut.vpm;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * vpm的视频清晰度切换维度
 */
public class VpmDimensions implements PlaySummaryInfo {

    public MotuMediaType mediaType; // 视频媒体类型

    public MotuVideoCode videoCode; // 视频编码类型

    public String videoFormat; // 视频格式(画质)

    public String changeType; // 画质切换类型

    public String playWay; // 播放方式

    public String playerCore; // 播放器内核

    public String decodingType; // 解码方式

    public String vid; // video identification

    public String videoFormatBefore; // 发起切换之前的视频格式

    /**
     * Extra dimension names and values. Its keys are also declared as dimension names by the
     * VpmReporter method that first receives this object.
     */
    public Map<String, String> extraDimensions = null;

    public VpmDimensions() {
    }

    /**
     * Returns the live extras map itself, not a copy, or null when none are set.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map getExtraDimensions() {
        return extraDimensions;
    }

    /**
     * 将UT维度值放置到Map中
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map toDimensionValues() {
        // A new map is built on every call, so changes to the fields after this point do not
        // affect maps already returned.
        ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<String, String>();
        if (null != mediaType) {
            // Enum fields are stored through getValue(). The codec goes under the key
            // "videoCodec".
            maps.put("mediaType", String.valueOf(mediaType.getValue()));
        } else {
            maps.put("mediaType", "-1");
        }

        if (null != videoCode) {
            maps.put("videoCodec", String.valueOf(videoCode.getValue()));
        } else {
            maps.put("videoCodec", "-1");
        }

        maps.put("videoFormat", (null == videoFormat) ? "-1" : videoFormat);
        maps.put("changeType", (null == changeType) ? "-1" : changeType);
        maps.put("playWay", (null == playWay) ? "-1" : playWay);
        maps.put("playerCore", (null == playerCore) ? "-1" : playerCore);
        maps.put("decodingType", (null == decodingType) ? "-1" : decodingType);
        maps.put("vid", (null == vid) ? "-1" : vid);
        maps.put("videoFormatBefore", (null == videoFormatBefore) ? "-1" : videoFormatBefore);

        // Extras are copied last, so an extra key with the same name as a fixed one overrides it.
        // ConcurrentHashMap throws NullPointerException on null keys or values, so the extras must
        // contain none.
        if (null != extraDimensions && extraDimensions.size() > 0) {
            maps.putAll(extraDimensions);
        }
        return maps;
    }

}
