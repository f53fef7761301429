package com.yunos.tv.player.tools;


public class TimeParser {
    public static void parseInt(String p0, int p1) { }
    public static long parseLong(String p0, int p1) { return 0; }
    public void parseLong(String p0, long p1) { }
}
