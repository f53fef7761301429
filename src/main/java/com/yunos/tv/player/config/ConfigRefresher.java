package com.yunos.tv.player.config;

import android.content.Context;

public class ConfigRefresher {
    public static String getMacAddress(Context p0) { return null; }
}
