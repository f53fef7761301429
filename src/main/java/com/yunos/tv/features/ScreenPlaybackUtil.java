package com.yunos.tv.features;

import android.os.Build;
import android.text.TextUtils;

/**
 * Whether a device stays on the detail page's playback when the user backs out of it: the remote
 * config detailback_stay_data lists the device models that do, separated by ',' or ';'.
 */
public class ScreenPlaybackUtil {

    public static boolean isStayPlayBack(String models) {
        if (TextUtils.isEmpty(models) || TextUtils.isEmpty(Build.MODEL)) {
            return false;
        }
        for (String model : models.split("[,;]")) {
            if (Build.MODEL.equalsIgnoreCase(model.trim())) {
                return true;
            }
        }
        return false;
    }
}
