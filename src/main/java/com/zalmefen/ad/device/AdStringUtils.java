package com.zalmefen.ad.device;

import android.content.Context;

import com.alimm.xadsdk.base.utils.DeviceUtils;
import com.alimm.xadsdk.base.utils.SystemUtils;
import com.youku.YKAnTracker.utils.GuidUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Values the ad requests carry, and their encoding.
 */
public class AdStringUtils {

    public static String getGuid(Context context) {
        return GuidUtils.getGuid(context);
    }

    /** URL-encodes a param value in UTF-8; null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** densityDpi scaled so that 160 dpi gives 1000. */
    public static int getDprm(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi * 1000 / 160;
    }

    /** 1000 for wifi, 16 for ethernet, the mobile subtype, 0 without a network. */
    public static int getNetworkType(Context context) {
        return DeviceUtils.getNetworkType(context);
    }

    /** The site types an ad request of this ad type asks for. */
    public static String toSiteTypes(int adType) {
        return String.valueOf(adType);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The system property, or "" when it is not set. */
    public static String getSystemProperty(String key) {
        return SystemUtils.getSystemProperty(key, "");
    }

    public static int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getSystemProperty(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A new id for each ad request. */
    public static String newRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
