package com.yunos.tv.player.tools;

import com.alibaba.fastjson.JSONObject;

public class DeviceIdentity {
    public static String getAid() { return null; }
    public static String getAndroidId() { return null; }
    public static JSONObject getAppContext() { return null; }
    public static String getBrand() { return null; }
    public static int getDisplayHeight() { return 0; }
    public static int getDisplayWidth() { return 0; }
    public static String getDprm() { return null; }
    public static String getGuid() { return null; }
    public static String getMac() { return null; }
    public static String getMacAddress() { return null; }
    public static String getModel() { return null; }
    public static int getNetType() { return 0; }
    public static int getNetworkType() { return 0; }
    public static String getScreenDensity() { return null; }
    public static int getScreenHeight() { return 0; }
    public static int getScreenWidth() { return 0; }
    public static String getSystemInfo() { return null; }
    public static String getUserKey(String p0) { return null; }
    public static String getUtdid() { return null; }
    public static String getUtid() { return null; }
    public static String adParams;
    public static String fuEnabled;
    public static String fullScreen;
    public static String fullScreenPlayTime;
    public static String pauseAdParams;
}
