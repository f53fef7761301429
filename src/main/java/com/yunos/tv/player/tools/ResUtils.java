package com.yunos.tv.player.tools;


public class ResUtils {
    public static int getDimensionPixelSize(int p0) { return 0; }
    public static void getString(int p0) { }
}
