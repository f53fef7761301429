/* Stand-in for the outside tracking SDK (com.youku.YKAnTracker): the device's ids. The guid is
 * the MD5 of the device's ANDROID_ID, so it stays the same for a device; ngdid is the same id. */
package com.youku.YKAnTracker.utils;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GuidUtils {

    public static String getGuid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNgdid(Context context) {
        return getGuid(context);
    }
}
