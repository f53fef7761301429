package com.yunos.tv.config;

import com.yunos.tv.account.AccountManager;

/**
 * The app's keys and API versions for the request servers, the crash and the analytics SDKs.
 * reload() takes the keys of this build (AccountManager, com.yunos.tv.app.config.AppConfig).
 */
public class AppConfig {
    public static final String API_VERSION = "1.0";
    public static final String MTOP_API_VERSION = "1.0";
    public static final String ORDER_API_VERSION = "2.0";
    public static final String UT_APP_KEY = "YOUR_UT_APP_KEY";
    public static final String UT_CHANNEL = "yingshi";

    public static String appKey = "YOUR_APP_KEY";
    public static String altAppKey = "YOUR_APP_KEY";
    public static String mtopAppKey = "YOUR_APP_KEY";
    public static String appId = "";
    /** The request server's environment code (the test mode sets it). */
    public static String envCode = "";
    public static String projectId = "";
    public static String appChannel = UT_CHANNEL;
    public static String apiVersion = API_VERSION;
    public static String mtopApiVersion = MTOP_API_VERSION;
    public static String mtopVersion = MTOP_API_VERSION;

    public static void reload() {
        com.yunos.tv.app.config.AppConfig config = com.yunos.tv.app.config.AppConfig.getInstance();
        if (config != null) {
            appKey = config.getAppId();
        } else if (AccountManager.getInstance().hasCustomConfig()) {
            appKey = AccountManager.getInstance().getAppKey();
        }
        mtopAppKey = appKey;
        String version = AccountManager.getInstance().apiVersion;
        if (version != null && version.length() > 0) {
            apiVersion = version;
        }
    }
}
