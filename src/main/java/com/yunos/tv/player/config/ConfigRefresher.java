package com.yunos.tv.player.config;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.tv.config.BusinessConfig;

/** Device facts that the player reads once and refreshes when asked: the MAC address. */
public class ConfigRefresher {
    private static volatile String stMacAddress;

    /** The MAC address of the wired, else the wireless interface ("" without either). */
    public static String getMacAddress(Context context) {
        if (stMacAddress == null) {
            refresh(context);
        }
        return stMacAddress;
    }

    public static void refresh(Context context) {
        String mac = BusinessConfig.getMacAddress("eth0");
        if (TextUtils.isEmpty(mac)) {
            mac = BusinessConfig.getMacAddress("wlan0");
        }
        stMacAddress = mac == null ? "" : mac;
    }
}
