package com.youku.ups.common;

/**
 * The UPS host with its scheme, set by UpsInfoClient.init.
 */
public class UpsGlobals {

    public static String domain = "https://ups.youku.com";
}
