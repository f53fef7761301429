package com.yunos.tv.player.ut;


public class UtReporter {
    public static UtReporter getInstance() { return null; }
    public void report(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, Object p10) { }
}
