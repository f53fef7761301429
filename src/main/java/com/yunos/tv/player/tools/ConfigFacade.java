package com.yunos.tv.player.tools;


public class ConfigFacade {
    public static String getConfig(String p0, String p1) { return null; }
    public static void putConfig(String p0, String p1) { }
}
