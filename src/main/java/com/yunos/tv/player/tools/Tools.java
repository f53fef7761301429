package com.yunos.tv.player.tools;


public class Tools {
    public static String getGuid() { return null; }
}
