package com.zalmefen.ad.welcome;

/**
 * The system property that picks the test hosts of the app's services: 1, 2 or 3 for the first,
 * second or third test host; anything else keeps the official one.
 */
public class EnvConfig {
    public static final String envPropertyKey = "debug.yingshi.host.env";
}
