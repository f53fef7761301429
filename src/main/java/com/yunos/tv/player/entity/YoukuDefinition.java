package com.yunos.tv.player.entity;


public class YoukuDefinition {
    public static String getYoukuDefinition(int p0) { return null; }
    public static int getYoukuDefinition(Object p0) { return 0; }
}
