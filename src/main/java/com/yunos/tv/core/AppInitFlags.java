package com.yunos.tv.core;

/**
 * Which of the start's network set-ups have run (the boot tasks set them).
 */
public class AppInitFlags {
    public static volatile boolean loginInitialized;
    public static volatile boolean mtopInitialized;
    public static volatile boolean networkInitialized;
    public static volatile boolean okHttpInitialized;
}
