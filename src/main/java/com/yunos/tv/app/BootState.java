package com.yunos.tv.app;

/**
 * Which parts of the start have run.
 */
public class BootState {
    public static volatile boolean accountInited;
    public static volatile boolean analyticsInited;
}
