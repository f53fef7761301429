package com.yunos.tv.player.log;


public class PlayEventLogger {
    public static void begin(String p0) { }
    public static void end(String p0) { }
    public static void endEvent(String p0) { }
    public static void flush() { }
    public static void logEnd(String p0) { }
    public static void logStart(String p0) { }
    public static void markEnd(String p0) { }
    public static void markEvent(String p0) { }
    public static void onStageEnd(String p0) { }
    public static void onStageStart(String p0) { }
    public static void startEvent(String p0) { }
}
