package com.yunos.tv.core;

/**
 * Which of the security and player SDKs the start has set up (the boot tasks set them).
 */
public class InitStatus {
    public static volatile boolean securityGuardStarted;
    public static volatile boolean youkuSdkStarted;
}
