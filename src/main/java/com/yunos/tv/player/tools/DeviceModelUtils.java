package com.yunos.tv.player.tools;


public class DeviceModelUtils {
    public static String getModel() { return null; }
    public static boolean hasModel() { return false; }
}
