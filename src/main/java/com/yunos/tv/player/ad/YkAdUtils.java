/*
 * Maps player stream formats to numeric tiers and reads two device identifiers for ad requests.
 * The helpers are static and independent, and keep no state between calls. Each one returns a
 * fallback value instead of throwing: -1 for formats it does not know, and an empty string when an
 * identifier cannot be read.
 */
package com.yunos.tv.player.ad;

import android.content.Context;
import android.provider.Settings;

import com.zalmefen.ad.device.AdStringUtils;
import com.youku.ups.common.StreamFormatType;
import com.yunos.tv.player.log.SLog;

public class YkAdUtils {
    private static final String TAG = "YkAdUtils";

    /**
     * Compares the format by identity against fixed groups, checked top to bottom, and returns the
     * first tier that matches. The possible results are 0 to 4, 6, 7, 8 or -1; no branch returns
     * 5. For example, CMAF5HD2 falls into the third group and gives 2. Null and any format not
     * listed give -1.
     */
    public static int getDefenitionFromStreamInfo(StreamFormatType type) {
        if (type == null) {
            return -1;
        }

        if (type == StreamFormatType.F3GP || type == StreamFormatType.FLV
            || type == StreamFormatType.MP5SD || type == StreamFormatType.FLV_HD
            || type == StreamFormatType.CMAF4SD || type == StreamFormatType.CMAF5SD) {
            return 0;
        } else if (type == StreamFormatType.MP4 || type == StreamFormatType.MP5HD
            || type == StreamFormatType.CMAF4HD || type == StreamFormatType.CMAF5HD) {
            return 1;
        } else if (type == StreamFormatType.HD2 || type == StreamFormatType.MP5HD2
            || type == StreamFormatType.CMAF4HD2 || type == StreamFormatType.CMAF5HD2) {
            return 2;
        } else if (type == StreamFormatType.HD3 || type == StreamFormatType.MP5HD3
            || type == StreamFormatType.CMAF4HD3 || type == StreamFormatType.CMAF5HD3) {
            return 3;
        } else if (type == StreamFormatType.MP5HD4 || type == StreamFormatType.CMAF4HD4) {
            return 4;
        } else if (type == StreamFormatType.MP5HD4V3 || type == StreamFormatType.CMAF5HD4) {
            return 4;
        } else if (type == StreamFormatType.MP5HD3V3_VISION_ATMOS
            || type == StreamFormatType.MP5HD3V3_VISION_DOLBY
            || type == StreamFormatType.MP5HD3V2_HDR_ATMOS
            || type == StreamFormatType.MP5HD3V2_HDR_DOLBY
            || type == StreamFormatType.MP4HD3V2_SDR_ATMOS
            || type == StreamFormatType.MP4HD3V2_SDR_DOLBY
            || type == StreamFormatType.MP4HD3V3_SDR_ATMOS
            || type == StreamFormatType.MP4HD3V3_SDR_DOLBY
            || type == StreamFormatType.MP5HD3V3_HDR_ATMOS
            || type == StreamFormatType.MP5HD3V3_HDR_DOLBY) {
            return 6;
        } else if (type == StreamFormatType.HLS4HD3_SDR || type == StreamFormatType.HLS4HD3_SDR_HFR
            || type == StreamFormatType.HLS5HD3_SDR || type == StreamFormatType.HLS5HD3_SDR_HFR) {
            return 7;
        } else if (type == StreamFormatType.HLS5HD4_SDR || type == StreamFormatType.HLS5HD4_SDR_HFR) {
            return 8;
        }
        return -1;
    }

    public static <T> boolean isArrayEmpty(T[] array) {
        return (array == null || array.length == 0);
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the application context. A null context or any
     * exception from the lookup is caught and logged, and the method then returns the empty string
     * it started with.
     */
    public static String getYkAid(Context context) {
        String deviceid = "";
        try {
            deviceid = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "getYkAid: ", e);
            }
        }

        return deviceid;
    }

    public static String getYkGuid(Context context) {
        String ykGuid = "";
        try {
            // A null context returns the empty string right away instead of reaching the catch
            // block.
            if (context == null) {
                return ykGuid;
            }

            // Any exception from AdStringUtils is caught, and the method falls back to the empty
            // string.
            ykGuid = AdStringUtils.getGuid(context);
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "getYkGuid failed.");
            }
        }

        return ykGuid;
    }
}
