package com.yunos.tv.player.config;


public class AsyncStopConfig {
    private boolean stopping;
    public static void beginStop() { }
    public static void endStop() { }
    public static void execute(Runnable p0) { }
    public static boolean isAsyncStopping() { return false; }
    public static boolean isEnabled() { return false; }
    public static void onInitPlay() { }
    public static void onInitTimeout() { }
    public static void onStopBegin() { }
    public static void onStopEnd() { }
    public static void reset() { }
    public static void setStopping(boolean p0) { this.stopping = p0; }
    public static String asyncEnabled;
    public static String keepMultiPreload;
    public static String maxWaitMs;
    public static String sEnableAsyncStop;
    public static String sInitPlayMaxWait;
    public static String sSoLoadMaxWait;
    public static String soLoadWaitTimeout;
}
