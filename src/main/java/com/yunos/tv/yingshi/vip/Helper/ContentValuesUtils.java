package com.yunos.tv.yingshi.vip.Helper;

import android.content.ContentValues;

/**
 * Typed reads of a QR code's options, with a default when the value is missing.
 */
public class ContentValuesUtils {

    public static boolean getBoolean(ContentValues values, String key, boolean defaultValue) {
        Boolean value = values != null ? values.getAsBoolean(key) : null;
        return value != null ? value : defaultValue;
    }

    public static int getInt(ContentValues values, String key, int defaultValue) {
        Integer value = values != null ? values.getAsInteger(key) : null;
        return value != null ? value : defaultValue;
    }
}
