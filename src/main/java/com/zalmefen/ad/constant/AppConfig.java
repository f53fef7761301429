package com.zalmefen.ad.constant;

/**
 * The app id the player hands SdkAdControl.init.
 */
public class AppConfig {
    public static int appId;
}
