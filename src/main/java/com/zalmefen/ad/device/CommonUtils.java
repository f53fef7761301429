package com.zalmefen.ad.device;

import java.math.BigDecimal;

/**
 * Small helpers of the device params.
 */
public class CommonUtils {

    /** A param value URL-encoded, "" for null. */
    public static String encodeValue(String value) {
        return AdStringUtils.encode(value);
    }

    /** value rounded half up to the given decimal places: round(13.768, 1) is 13.8. */
    public static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
