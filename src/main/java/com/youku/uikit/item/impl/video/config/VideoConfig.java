package com.youku.uikit.item.impl.video.config;

import com.youku.uikit.UIKitConfig;
import com.yunos.tv.config.ConfigManager;

/**
 * The settings of the items' video windows, read from the app's config at UIKit's start: how
 * long a component's (or a movie head's) video waits before it starts, and whether a playing
 * window keeps the screen on.
 */
public class VideoConfig {
    public static long componentVideoStartDelay = UIKitConfig.DURATION_DELAY_START_VIDEO_WINDOW;
    public static long movieHeadVideoStartDelay = UIKitConfig.DURATION_DELAY_START_VIDEO_WINDOW;
    public static boolean keepScreenOn = true;

    public static void init() {
        componentVideoStartDelay = readLong(UIKitConfig.ORANGE_PROPERTY_COMPONENT_VIDEO_START_DELAY, componentVideoStartDelay);
        movieHeadVideoStartDelay = readLong(UIKitConfig.ORANGE_PROPERTY_MOVIE_HEAD_VIDEO_START_DELAY, movieHeadVideoStartDelay);
        keepScreenOn = Boolean.parseBoolean(ConfigManager.getInstance().getValue(UIKitConfig.ORANGE_PROPERTY_KEEP_SCREEN_ON,
                String.valueOf(keepScreenOn)));
    }

    private static long readLong(String key, long fallback) {
        try {
            return Long.parseLong(ConfigManager.getInstance().getValue(key, String.valueOf(fallback)));
        } catch (Exception e) {
            return fallback;
        }
    }
}
