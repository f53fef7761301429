package com.yunos.tv.ad;

/**
 * The exit ad's state: whether its request has finished (the home's back key may then show it).
 */
public class ExitAdConfig {
    public static volatile boolean requestFinished = false;
}
