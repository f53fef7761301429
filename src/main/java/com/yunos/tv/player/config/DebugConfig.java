package com.yunos.tv.player.config;


public class DebugConfig {
    public static boolean getBoolean(String p0, boolean p1) { return false; }
    public static boolean getBooleanProperty(String p0, boolean p1) { return false; }
    public static String getBooleanValue(String p0, boolean p1) { return null; }
    public static String getDebugBoolean(String p0, boolean p1) { return null; }
    public static boolean getDebugFlag(String p0, boolean p1) { return false; }
    public static String getDebugString(String p0, String p1) { return null; }
    public static String getDebugValue(String p0) { return null; }
    public static DebugConfig getInstance() { return null; }
    public static String getProp(String p0, String p1) { return null; }
    public static String getPropBool(String p0, boolean p1) { return null; }
    public static String getProperty(String p0) { return null; }
    public static String getProperty(String p0, String p1) { return null; }
    public static String getString(String p0) { return null; }
    public static String getString(String p0, String p1) { return null; }
    public static String getSystemBoolean(String p0, boolean p1) { return null; }
    public static boolean isDebugEnabled() { return false; }
    public static boolean isDebugMode() { return false; }
    public static boolean isDebugStackTrace() { return false; }
    public static boolean isStackTraceEnable() { return false; }
    public static boolean isStackTraceEnabled() { return false; }
    public static int DEBUG;
    public static String enabled;
}
