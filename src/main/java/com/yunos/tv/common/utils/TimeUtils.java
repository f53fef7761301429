package com.yunos.tv.common.utils;

import java.util.Locale;

/**
 * Durations as text.
 */
public class TimeUtils {

    /** Seconds as HH:mm:ss. */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
