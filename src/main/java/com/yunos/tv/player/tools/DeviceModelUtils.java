/*
 * Reads the model from the ro.product.model property and falls back to Build.MODEL. hasModel is
 * true when that result is non-empty.
 */
package com.yunos.tv.player.tools;

import android.os.Build;
import android.text.TextUtils;

import com.yunos.tv.common.utils.HostAddressUtils;

/** The model name that the ad requests carry. */
public class DeviceModelUtils {

    public static boolean hasModel() {
        return !TextUtils.isEmpty(getModel());
    }

    public static String getModel() {
        return HostAddressUtils.getProperty("ro.product.model", Build.MODEL);
    }
}
