package com.youku.tv.common.api;

/** Whether the pages' requests go through the fireworks API gateway (set from the device's settings). */
public class FireworksConfig {
    public static boolean enableFireworksApi = false;
    /** The version the pages' APIs are asked in. */
    public static String apiVersion = "1.0";
}
