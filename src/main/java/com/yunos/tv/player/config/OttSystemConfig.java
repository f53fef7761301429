package com.yunos.tv.player.config;

import com.yunos.tv.player.interaction.ScriptsRequest;

public class OttSystemConfig {
    public static boolean checkPlatformType() { return false; }
    public static ScriptsRequest getApplicationContext() { return null; }
    public static String getDeviceSystemMediaAbility() { return null; }
    public static String getSystemInfoObject(String p0, Object p1) { return null; }
    public static String getUUID() { return null; }
    public static String player_type;
}
