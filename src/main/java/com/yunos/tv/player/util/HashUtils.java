package com.yunos.tv.player.util;


public class HashUtils {
    public static void calculateMD5(String p0) { }
}
