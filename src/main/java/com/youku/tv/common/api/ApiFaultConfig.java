package com.youku.tv.common.api;

/**
 * How the app backs off a failing API (set from the remote config at start): after a traffic limit
 * answer it waits trafficLimitDuration ms; faultMaxCount faults within faultCheckDuration ms stop
 * the API's requests for faultLimitDuration ms, when fault waiting is enabled.
 */
public class ApiFaultConfig {
    public static long trafficLimitDuration = 60 * 1000L;
    public static long faultLimitDuration = 60 * 1000L;
    public static long faultCheckDuration = 60 * 1000L;
    public static int faultMaxCount = 3;
    public static boolean enableFaultWaiting = true;
}
