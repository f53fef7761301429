package com.yunos.tv.player.tools;

import android.text.TextUtils;

/** Numbers of settings given as text, with the default for text that holds none. */
public class TimeParser {

    public static int parseInt(String value, int defaultValue) {
        return (int) parseLong(value, defaultValue);
    }

    public static long parseLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
