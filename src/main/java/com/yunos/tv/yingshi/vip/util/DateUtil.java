package com.yunos.tv.yingshi.vip.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the bought videos' rights.
 */
public class DateUtil {

    /** A time in milliseconds as its day, e.g. "2026-01-31". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
