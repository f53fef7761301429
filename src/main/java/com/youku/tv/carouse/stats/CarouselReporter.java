/*
 * Each report builds its properties through one helper and sends them through the global UT
 * reporter: the enter report as a custom event, the exposures as exposure events, and the switch
 * as a click event.
 */
package com.youku.tv.carouse.stats;

import com.youku.raptor.foundation.ut.UTReporter;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.entity.ECarouselVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * The carousel's analytics: the screen entered, a channel's info and a short video shown, a
 * channel switched to; each with the channel, its category and what it plays.
 */
public class CarouselReporter {

    public void reportEnter(ECarouselChannel channel, String page, Map<String, String> extra) {
        UTReporter.getGlobalInstance().sendCustomEvent("carousel_enter", properties(channel, null, extra), page, null);
    }

    public void reportChannelInfoExposure(ECarouselChannel channel, String page, Map<String, String> extra) {
        UTReporter.getGlobalInstance().sendExposureEvent("carousel_channel_info", properties(channel, null, extra), page, null);
    }

    public void reportShortVideoExposure(ECarouselChannel channel, ECarouselVideo video) {
        // Always sent under page "carousel", with no extra properties.
        UTReporter.getGlobalInstance().sendExposureEvent("carousel_short_video", properties(channel, video, null), "carousel", null);
    }

    public void reportChannelSwitch(ECarouselChannel channel, String page, Map<String, String> extra, boolean fullScreen) {
        Map<String, String> properties = properties(channel, null, extra);
        // Added after the helper runs, so it overrides a key of the same name in extra.
        properties.put("is_full_screen", String.valueOf(fullScreen));
        UTReporter.getGlobalInstance().reportClickEvent("carousel_switch_channel", properties, page, null);
    }

    private static Map<String, String> properties(ECarouselChannel channel, ECarouselVideo video, Map<String, String> extra) {
        Map<String, String> properties = new HashMap<String, String>();
        if (extra != null) {
            // Extra goes in first, so the channel and video keys override it: a category_id from
            // getReportExtra is replaced by the channel's own category id.
            properties.putAll(extra);
        }
        if (channel != null) {
            // String.valueOf turns a null field into the text "null".
            properties.put("channel_id", String.valueOf(channel.id));
            properties.put("channel_name", String.valueOf(channel.name));
            properties.put("category_id", String.valueOf(channel.belongCategoryId));
            if (video == null) {
                // When no video is given, the channel's current one is reported.
                video = channel.getCurrentVideo();
            }
        }
        if (video != null) {
            properties.put("video_id", String.valueOf(video.videoId));
            properties.put("video_name", String.valueOf(video.name));
        }
        return properties;
    }
}
