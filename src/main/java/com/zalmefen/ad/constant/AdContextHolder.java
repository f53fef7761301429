package com.zalmefen.ad.constant;

import android.content.Context;

/**
 * Process-wide state of the ad module: the app context, the environment the ad hosts are chosen
 * by, the app's pid and license, and the report hosts.
 */
public class AdContextHolder {
    /** 0 official, 1 sandbox, 2 test ATM hosts, 3 test YES hosts (see ShuyuAdClient). */
    public static int env = 0;
    public static String pid = "";
    /** 3 on a phone, else a TV or box. */
    public static int platformType = 0;
    /** LogUtil prints error at 1 and above, warn at 2, debug at 4. */
    public static int logLevel = 1;
    public static String adTag = "";
    public static String dotUrl = "";
    public static String videoDotUrl = "";
    public static String mlogUrl = "";

    private static Context context;
    private static String license;
    private static int mediaType;

    public static void init(Context context) {
        setContext(context.getApplicationContext());
    }

    public static void setContext(Context context) {
        AdContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context != null ? context.getApplicationContext() : null;
    }

    public static void setMediaType(int mediaType) {
        AdContextHolder.mediaType = mediaType;
    }

    public static String getLicense() {
        return license;
    }

    public static void setLicense(String license) {
        AdContextHolder.license = license;
    }

    public static void setDebug(boolean debug) {
        logLevel = debug ? 5 : 1;
    }
}
