package com.yunos.tv.platform;

/**
 * Which of the device-identity boot tasks have started (the boot tasks set them).
 */
public class BootFlags {
    public static volatile boolean complianceJobStarted;
    public static volatile boolean uuidJobStarted;
}
