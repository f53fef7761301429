package com.yunos.tv.config;

/**
 * The versions of the child, shop and hot-recommend modules that the config gives (YingshiConfig).
 */
public class ModuleVersions {
    public static String childVersion = "";
    public static String shopVersion = "";
    public static String hotRecommendVersion = "";
}
