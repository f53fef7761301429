package com.yunos.tv.config;

/**
 * The app that the detail page shares a program to.
 */
public class ShareConfig {
    public static final String SHARE_APP_PACKAGE = "com.yunos.tv.share";
    public static final String SHARE_ACTION = "com.yunos.tv.share.action.SHARE";
}
