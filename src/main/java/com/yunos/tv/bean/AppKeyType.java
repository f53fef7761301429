package com.yunos.tv.bean;

/**
 * The kind of box the app runs on.
 */
public enum AppKeyType {
    OTT, DVB
}
