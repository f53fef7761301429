package com.yunos.tv.player.tools;


public class SystemProUtils {
    public static String getAliPlayerMediaParams() { return null; }
    public static String getComplianceSystemProperties(String p0, String p1) { return null; }
    public static String getDeviceChip() { return null; }
    public static String getDeviceModel() { return null; }
    public static String getDeviceName() { return null; }
    public static String getRoBoardPlatform() { return null; }
    public static String getRoBuildFingerprint() { return null; }
    public static String getRoHardware() { return null; }
    public static String getRoProductBrand() { return null; }
    public static String getRoProductDevice() { return null; }
    public static String getSystemProperties(String p0) { return null; }
    public static String getSystemProperties(String p0, String p1) { return null; }
    public static String getSystemPropertyFingerprintf(String p0) { return null; }
    public static boolean isRooted() { return false; }
    public static boolean isSupport4KDevice() { return false; }
    public static boolean isSupportH265Device() { return false; }
    public static void load() { }
}
